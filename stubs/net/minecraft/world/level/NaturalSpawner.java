// Stand-in for Minecraft.
package net.minecraft.world.level;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.material.FluidState;

public class NaturalSpawner {
	public static boolean isValidSpawnPostitionForType(ServerLevel level, MobCategory category,
			StructureManager structures, ChunkGenerator generator, MobSpawnSettings.SpawnerData data,
			BlockPos.MutableBlockPos pos, double distanceSqr) {
		// None of Minecraft's own spawn checks run here; the answer comes only from runHead.
		return FabricLoader.getInstance().runHead("isValidSpawnPostitionForType", true,
			level, category, structures, generator, data, pos, distanceSqr);
	}

	public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid,
			EntityType<?> type) {
		return FabricLoader.getInstance().runHead("isValidEmptySpawnBlock", true, level, pos, state, fluid, type);
	}
}
