// Stand-in for Minecraft.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class Item {
	public Item(Properties properties) {}

	public static class Properties {
		/**
		 * The id is ignored here; Minecraft cannot build an item without one.
		 */
		public Properties setId(ResourceKey<Item> id) {
			return this;
		}

		public Properties useBlockDescriptionPrefix() {
			return this;
		}
	}
}
