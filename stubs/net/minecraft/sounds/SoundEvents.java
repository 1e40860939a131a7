// Stand-in for Minecraft.
package net.minecraft.sounds;

public class SoundEvents {
	/**
	 * Plain strings here, unlike Minecraft's sound event objects.
	 */
	public static final String BEACON_ACTIVATE = "beacon_activate", BEACON_DEACTIVATE = "beacon_deactivate",
		BELL_BLOCK = "bell_block", FIRECHARGE_USE = "firecharge_use", FIRE_EXTINGUISH = "fire_extinguish";
}
