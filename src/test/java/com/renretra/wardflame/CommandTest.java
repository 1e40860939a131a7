/*
 * Runs the wardflame command and checks the count it returns and the chat reply, which drops the
 * clauses that do not apply. The positions set in each case fix the distances, compass directions
 * and walking times the replies are expected to carry.
 */
package com.renretra.wardflame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

class CommandTest extends HostTest {
	/**
	 * In every case here the command returns the number of torches in the sender's dimension.
	 */
	String wardflame(ServerPlayer who, int count) throws Exception {
		assertEquals(count, server.runCommand("wardflame", who));
		return last(who.chat);
	}

	@Test
	void wardflameTellsTheCountAndTheNearestTorch() throws Exception {
		// One eye gives the torch at 0, 64, 0 an 80-block reach; power beside the torch at 200
		// switches that one off, and the Nether torch brings the total to 3.
		feed(Items.ENDER_EYE);
		place(level, new BlockPos(200, 64, 0));
		level.power.add(new BlockPos(201, 64, 0));
		place(server.getLevel(Level.NETHER), TORCH);
		// The torch now lies 50 blocks north, within its 80, so the player is inside its ward.
		player.setPos(0.5, 64, 50.5);
		assertEquals("2 Ward Torches in this dimension, the nearest 50 blocks north (0, 64, 0), about 11 s on foot,"
			+ " you stand inside its ward, 3 in all dimensions, 1 switched off by redstone,"
			+ " the nearest guards 80 blocks around it", wardflame(player, 2));
	}

	@Test
	void wardflameLeavesOutWhatDoesNotHold() throws Exception {
		ServerPlayer nether = join(server.getLevel(Level.NETHER), 0.5, 64, 0.5);
		assertEquals("No Ward Torch stands in this dimension", wardflame(nether, 0));
		place(level, TORCH);
		assertEquals("No Ward Torch stands in this dimension, 1 in other dimensions", wardflame(nether, 0));
		// At 10 blocks no walking time is given; at 100 blocks, past the 64-block reach, the time
		// appears and the inside clause goes.
		player.setPos(10.5, 64, 0.5);
		assertEquals("1 Ward Torch in this dimension, the nearest 10 blocks west (0, 64, 0),"
			+ " you stand inside its ward, the nearest guards 64 blocks around it", wardflame(player, 1));
		player.setPos(100.5, 64, 0.5);
		assertEquals("1 Ward Torch in this dimension, the nearest 100 blocks west (0, 64, 0), about 23 s on foot,"
			+ " the nearest guards 64 blocks around it", wardflame(player, 1));
	}

	@Test
	void theConsoleIsToldAPlayerIsRequired() throws Exception {
		// A null source plays the console; the tick and the command after it show that the server
		// still answers.
		CommandSyntaxException e = assertThrows(CommandSyntaxException.class, () -> server.runCommand("wardflame", null));
		assertEquals("A player is required to run this command here", e.getMessage());
		tick(1);
		wardflame(player, 0);
	}

	@Test
	void listSortsThePositionsHere() throws Exception {
		server.runCommand("wardflame list", player);
		assertEquals("No Ward Torch stands in this dimension.", last(player.chat));
		place(level, new BlockPos(5, 64, 0));
		// Although 5, 64, 0 was placed first, the positions come back sorted, with 0, 64, 0 ahead.
		place(level, TORCH);
		assertEquals(1, server.runCommand("wardflame list", player));
		assertEquals("2 Ward Torches here: 0, 64, 0  5, 64, 0", last(player.chat));
	}

	@Test
	void aRestartKeepsTheTorchesAndANewWorldInheritsNothing() throws Exception {
		place(level, TORCH);
		click(new ItemStack(Items.ENDER_EYE));
		Path world = server.getWorldPath(LevelResource.ROOT);
		server.stop();
		// The same folder restores the torch and its eye, so the click reads 80; a new folder
		// inherits neither.
		start(world);
		assertEquals("1 Ward Torch here: 0, 64, 0", Wardflame.list(level));
		assertEquals("Ward lit, guarding 80 blocks around it", click(ItemStack.EMPTY));
		server.stop();
		start(Files.createTempDirectory(game, "world"));
		assertEquals(0, Wardflame.count(level));
		assertEquals("Ward lit, guarding 64 blocks around it", click(ItemStack.EMPTY));
	}
}
