// Stand-in for Minecraft.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
	public Player(String name) {
		super(name, 20);
	}

	/**
	 * Always false here, unlike Minecraft, which checks the game mode.
	 */
	public boolean isSpectator() {
		return false;
	}
}
