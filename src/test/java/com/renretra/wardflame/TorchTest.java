/*
 * Follows one torch from placing to breaking: its saved files, its light and flames, the
 * action-bar replies to clicks, how many of each offering it takes, and giving them back.
 */
package com.renretra.wardflame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

class TorchTest extends HostTest {
	String saved(String file) throws Exception {
		// Reads a file from the root of the running world, where the mod keeps its saves.
		return Files.readString(server.getWorldPath(LevelResource.ROOT).resolve(file));
	}

	@Test
	void placingListsSavesAndLightsTheTorch() throws Exception {
		place(level, TORCH);
		assertEquals("1 Ward Torch here: 0, 64, 0", Wardflame.list(level));
		assertTrue(saved("wardflame.json").contains(String.valueOf(TORCH.asLong())));
		assertEquals("Ward Torch lit: no hostile mob spawns within 64 blocks", last(player.actionBar));
		BlockState state = level.getBlockState(TORCH);
		// The light stays at 15 whether or not the torch is powered.
		assertEquals(15, state.getLightEmission());
		level.power.add(TORCH.above());
		assertEquals(15, state.getLightEmission());
	}

	@Test
	void rightClickShowsStatusPowersOffAndCount() {
		place(level, TORCH);
		assertEquals("Ward lit, guarding 64 blocks around it", click(ItemStack.EMPTY));
		// feed places the torch again at the same spot before making its offerings; the status
		// then names all four powers.
		feed(Items.BLAZE_ROD, Items.BELL, Items.GOLDEN_APPLE, Items.BLUE_ICE);
		assertEquals("Ward lit, guarding 64 blocks around it + smite + vigil + sanctuary + frost", click(ItemStack.EMPTY));
		level.power.add(TORCH.above());
		assertEquals("Ward switched off by redstone", click(ItemStack.EMPTY));
		place(level, new BlockPos(9, 64, 0));
		// Crouching with a soul lantern, which is no offering, reports the count instead of the
		// status.
		player.crouching = true;
		assertEquals("Ward Torches in this dimension: 2", click(new ItemStack(Items.SOUL_LANTERN)));
	}

	@Test
	void offeringsAreTakenOnceEachAndSaved() throws Exception {
		place(level, TORCH);
		// Of 5 eyes only three are taken, raising the reach from 64 to 80, 96 and 112, so 2
		// remain.
		ItemStack eyes = new ItemStack(Items.ENDER_EYE, 5);
		assertEquals("Reach 1/3: this torch now guards 80 blocks around it.", click(eyes));
		click(eyes);
		assertEquals("Reach 3/3: this torch now guards 112 blocks around it.", click(eyes));
		assertEquals("This torch reaches as far as it can.", click(eyes));
		assertEquals(2, eyes.getCount());

		assertEquals("Smite: hostile mobs within 16 blocks of this torch now burn.", click(new ItemStack(Items.BLAZE_ROD)));
		assertEquals("Vigil: this torch rings when a hostile mob comes within 112 blocks.", click(new ItemStack(Items.BELL)));
		assertEquals("Sanctuary: players who rest within 24 blocks heal slowly, and no phantom hunts them.",
			click(new ItemStack(Items.GOLDEN_APPLE)));
		ItemStack ice = new ItemStack(Items.BLUE_ICE, 2);
		// One blue ice is taken from the two, and the second click refuses it.
		assertEquals("Frost: hostile mobs within 112 blocks are slowed.", click(ice));
		assertEquals("This torch already spreads frost.", click(ice));
		assertEquals(1, ice.getCount());
		assertEquals("This torch already smites.", click(new ItemStack(Items.BLAZE_ROD)));

		String upgrades = saved("wardflame-upgrades.json").replaceAll("\\s", "");
		assertTrue(upgrades.contains("\"reach\":3,\"smite\":true,\"vigil\":true,\"sanctuary\":true,\"frost\":true"));
		assertEquals("Ward lit, guarding 112 blocks around it + smite + vigil + sanctuary + frost",
			click(new ItemStack(Items.SOUL_LANTERN)));
	}

	@Test
	void crouchingBareHandedTakesTheOfferingsBack() {
		feed(Items.ENDER_EYE, Items.ENDER_EYE, Items.BELL);
		// Crouching with an empty hand gives back both eyes and the bell above the torch and
		// resets its reach to 64.
		player.crouching = true;
		assertEquals("Took the offerings back.", click(ItemStack.EMPTY));
		assertDrops(TORCH.above());
		player.crouching = false;
		assertEquals("Ward lit, guarding 64 blocks around it", click(ItemStack.EMPTY));
	}

	@Test
	void breakingForgetsTheTorchAndDropsItsOfferings() throws Exception {
		feed(Items.ENDER_EYE, Items.ENDER_EYE, Items.BELL);
		// Removing the block forgets and unsaves the torch and drops its offerings at its own
		// spot.
		level.setBlock(TORCH, Level.AIR);
		assertEquals(0, Wardflame.count(level));
		assertFalse(saved("wardflame.json").contains(String.valueOf(TORCH.asLong())));
		assertDrops(TORCH);
	}

	void assertDrops(BlockPos at) {
		// Expects exactly two drops in this order: one stack of 2 eyes, then the bell.
		assertEquals(2, level.drops.size());
		level.drops.forEach(drop -> assertEquals(at, drop.getKey()));
		assertTrue(level.drops.get(0).getValue().is(Items.ENDER_EYE));
		assertEquals(2, level.drops.get(0).getValue().getCount());
		assertTrue(level.drops.get(1).getValue().is(Items.BELL));
	}

	@Test
	void aLitTorchFlamesAndAPoweredOneDoesNot() {
		place(level, TORCH);
		// The particles are cleared so that only this animateTick call is checked; its first flame
		// rises above y 65, over the block.
		level.particles.clear();
		Wardflame.TORCH.animateTick(level.getBlockState(TORCH), level, TORCH, RandomSource.create());
		assertEquals("flame", level.particles.get(0).getKey());
		assertTrue(level.particles.get(0).getValue().y() > 65);
		level.particles.clear();
		// Power on the east neighbour is enough to stop the flames.
		level.power.add(new BlockPos(1, 64, 0));
		Wardflame.TORCH.animateTick(level.getBlockState(TORCH), level, TORCH, RandomSource.create());
		assertTrue(level.particles.isEmpty());
	}
}
