// Stand-in for Minecraft.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {}

	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos,
		boolean movedByPiston) {}

	/**
	 * Returns SUCCESS here, while Minecraft's default returns PASS.
	 */
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hit) {
		return InteractionResult.SUCCESS;
	}

	/**
	 * An empty shape here; Minecraft's default is a full cube.
	 */
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return new VoxelShape();
	}

	public static class Properties {
		/**
		 * No light by default, as in Minecraft; among these settings only lightLevel is kept, the
		 * others are ignored.
		 */
		ToIntFunction<BlockState> lightLevel = state -> 0;

		public static Properties of() {
			return new Properties();
		}

		public Properties setId(ResourceKey<Block> id) {
			return this;
		}

		public Properties mapColor(MapColor color) {
			return this;
		}

		public Properties strength(float strength) {
			return this;
		}

		public Properties sound(SoundType sound) {
			return this;
		}

		public Properties lightLevel(ToIntFunction<BlockState> lightLevel) {
			this.lightLevel = lightLevel;
			return this;
		}

		public Properties noOcclusion() {
			return this;
		}
	}
}
