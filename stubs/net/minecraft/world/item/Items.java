// Stand-in for Minecraft.
package net.minecraft.world.item;

public class Items {
	public static final Item ENDER_EYE = item(), BLAZE_ROD = item(), BELL = item(), GOLDEN_APPLE = item(),
		BLUE_ICE = item(), SOUL_LANTERN = item();

	/**
	 * These items are never registered, unlike Minecraft's.
	 */
	private static Item item() {
		return new Item(new Item.Properties());
	}
}
