/*
 * Asks the spawner whether spawns are allowed around torches, to check the ward's cube shape, its
 * reach after offerings, how power, unloaded chunks and stale saved entries count, and that in
 * empty blocks only phantoms are stopped.
 */
package com.renretra.wardflame;

import static net.minecraft.world.entity.MobCategory.CREATURE;
import static net.minecraft.world.entity.MobCategory.MONSTER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;

import org.junit.jupiter.api.Test;

class SpawnWardTest extends HostTest {
	@Test
	void monstersAreRefusedUpToTheEdgeOfTheCube() {
		place(level, TORCH);
		// The corner 64, 128, -64 is 64 blocks off on every axis and still refused; 65 on one axis
		// is allowed, and a creature is allowed at 10.
		assertFalse(spawns(MONSTER, 64, 128, -64));
		assertTrue(spawns(MONSTER, 65, 64, 0));
		assertTrue(spawns(CREATURE, 10, 64, 0));
	}

	@Test
	void twoEyesStretchTheWardTo96() {
		feed(Items.ENDER_EYE, Items.ENDER_EYE);
		// Two eyes add 16 blocks each to 64, so 96 is refused and 97 allowed.
		assertFalse(spawns(MONSTER, 0, 64, 96));
		assertTrue(spawns(MONSTER, 0, 64, 97));
	}

	@Test
	void aPoweredTorchAllowsAndAnUnloadedOneStillRefuses() {
		place(level, TORCH);
		level.power.add(TORCH.above());
		assertTrue(spawns(MONSTER, 10, 64, 0));
		// With its chunk unloaded, the torch refuses again although the power stays.
		level.setChunkLoaded(TORCH, false);
		assertFalse(spawns(MONSTER, 10, 64, 0));
	}

	@Test
	void aListedTorchWhoseBlockIsGoneIsForgotten() throws Exception {
		server.stop();
		Path world = Files.createTempDirectory(game, "world");
		// The saved list names a packed overworld position with no block placed there; on start it
		// is dropped and the file is rewritten empty.
		Files.writeString(world.resolve("wardflame.json"), "{\"minecraft:overworld\": [" + TORCH.asLong() + "]}");
		start(world);
		assertTrue(spawns(MONSTER, 10, 64, 0));
		assertEquals(0, Wardflame.count(level));
		assertEquals("{\"minecraft:overworld\":[]}", Files.readString(world.resolve("wardflame.json")).replaceAll("\\s", ""));
	}

	@Test
	void phantomsAreRefusedInsideAWardAlone() {
		place(level, TORCH);
		assertFalse(emptyBlock(new BlockPos(0, 100, 0), EntityTypes.PHANTOM));
		assertTrue(emptyBlock(new BlockPos(0, 200, 0), EntityTypes.PHANTOM));
		assertTrue(emptyBlock(new BlockPos(0, 100, 0), EntityTypes.ZOMBIE));
	}

	boolean emptyBlock(BlockPos pos, EntityType<?> type) {
		return NaturalSpawner.isValidEmptySpawnBlock(level, pos, Level.AIR, null, type);
	}
}
