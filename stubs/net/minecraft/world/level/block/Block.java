// Stand-in for Minecraft.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
	private final BlockState defaultState = new BlockState(this);

	public Block(Properties properties) {
		super(properties);
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	/**
	 * The bounds are ignored and an empty shape is returned.
	 */
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new VoxelShape();
	}

	/**
	 * Only records the drop; Minecraft spawns an item entity and skips empty stacks.
	 */
	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		level.drops.add(Map.entry(pos, stack));
	}

	public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
}
