// Stand-in for Minecraft.
package net.minecraft.core.particles;

public class ParticleTypes {
	/**
	 * Plain strings here, unlike Minecraft's particle type objects.
	 */
	public static final String END_ROD = "end_rod", FLAME = "flame", SMOKE = "smoke", SNOWFLAKE = "snowflake",
		HEART = "heart", SOUL_FIRE_FLAME = "soul_fire_flame";
}
