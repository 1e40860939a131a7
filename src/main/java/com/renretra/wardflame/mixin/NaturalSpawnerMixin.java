package com.renretra.wardflame.mixin;

import com.renretra.wardflame.Wardflame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Natural spawn guard. Rejects natural spawn positions that Wardflame blocks,
 * and phantom spawn blocks inside a guarded area.
 */
@Mixin(NaturalSpawner.class)
public abstract class NaturalSpawnerMixin {

    /** Rejects the spawn position when Wardflame blocks the given category there. */
    @Inject(method = "isValidSpawnPostitionForType", at = @At("HEAD"), cancellable = true)
    private static void wardflame$guard(ServerLevel level, MobCategory category,
            StructureManager structures, ChunkGenerator generator,
            MobSpawnSettings.SpawnerData data, BlockPos.MutableBlockPos pos,
            double distanceSqr, CallbackInfoReturnable<Boolean> cir) {
        if (Wardflame.blocks(level, category, pos)) {
            // Setting a return value cancels the method at its head, so the normal spawn checks
            // never run for a blocked position.
            cir.setReturnValue(false);
        }
    }

    /** Phantoms are checked at their empty-block test; only server levels
     *  with a guarded position reject the spawn. */
    @Inject(method = "isValidEmptySpawnBlock", at = @At("HEAD"), cancellable = true)
    private static void wardflame$noPhantoms(BlockGetter level, BlockPos pos, BlockState state,
            FluidState fluid, EntityType<?> type, CallbackInfoReturnable<Boolean> cir) {
        // The phantom test comes first, so other mob types return at once. The level is only a
        // BlockGetter here, so the pattern match is needed before Wardflame.guarded can take a
        // ServerLevel; other levels fall through to the normal check.
        if (type == EntityTypes.PHANTOM && level instanceof ServerLevel sl && Wardflame.guarded(sl, pos)) {
            // False makes this block count as unfit for a phantom spawn.
            cir.setReturnValue(false);
        }
    }
}
