// Stand-in for Minecraft.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
	private final Block block;

	public BlockState(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public boolean is(Block other) {
		return block == other;
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
		return block.useWithoutItem(this, level, hit.pos(), player, hit);
	}

	/**
	 * Computed on each call here; Minecraft computes it once per state.
	 */
	public int getLightEmission() {
		return ((BlockBehaviour) block).properties.lightLevel.applyAsInt(this);
	}

	/**
	 * movedByPiston is always false here; Minecraft's BlockState passes the caller's value.
	 */
	public void onPlace(Level level, BlockPos pos, BlockState oldState) {
		block.onPlace(this, level, pos, oldState, false);
	}

	public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos) {
		block.affectNeighborsAfterRemoval(this, level, pos, false);
	}
}
