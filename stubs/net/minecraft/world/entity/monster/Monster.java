// Stand-in for Minecraft.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public class Monster extends LivingEntity {
	/**
	 * Takes a name and health, unlike Minecraft, which takes an entity type and level.
	 */
	public Monster(String name, float maxHealth) {
		super(name, maxHealth);
	}
}
