/*
 * Writes the config file by hand and relaunches the mod, then checks the radius in use and what
 * the mod writes back. The file lives in the class's shared game folder, so each case sets its
 * radius itself.
 */
package com.renretra.wardflame;

import static net.minecraft.world.entity.MobCategory.MONSTER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** Each case writes the config and launches the mod again, as a restart of the game would. */
class ConfigTest extends HostTest {
	String relaunch(String config) throws Exception {
		Path file = game.resolve("config/wardflame.json");
		Files.writeString(file, config);
		FabricLoader.getInstance().launch(game);
		// Whitespace is stripped so the check ignores how the mod formats the JSON.
		return Files.readString(file).replaceAll("\\s", "");
	}

	@Test
	void aHandEditedRadiusIsUsedEverywhere() throws Exception {
		assertEquals("{\"radius\":20}", relaunch("{\"radius\": 20}"));
		place(level, TORCH);
		assertEquals("Ward Torch lit: no hostile mob spawns within 20 blocks", last(player.actionBar));
		// A ward of radius 20 refuses x 20 and allows x 21.
		assertFalse(spawns(MONSTER, 20, 64, 0));
		assertTrue(spawns(MONSTER, 21, 64, 0));
		server.runCommand("wardflame", player);
		assertTrue(last(player.chat).endsWith(", the nearest guards 20 blocks around it"));
	}

	@Test
	void aMissingFieldOrEmptyFileReadsAsDefaultsAndABrokenOneFallsBack() throws Exception {
		relaunch("{\"radius\": 20}");
		assertEquals("{\"radius\":64}", relaunch("{}"));
		// Setting 20 in between makes each return to 64 visible.
		relaunch("{\"radius\": 20}");
		assertEquals("{\"radius\":64}", relaunch(""));
		relaunch("{\"radius\": 20}");
		PrintStream err = System.err;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		// Standard error is captured to read the fallback warning, and restored in finally so that
		// a failure does not leave it redirected.
		System.setErr(new PrintStream(said, true));
		try {
			relaunch("{\"radius\": ");
		} finally {
			System.setErr(err);
		}
		assertEquals(64, Wardflame.config.radius);
		assertTrue(said.toString().startsWith("[Wardflame] Using default config"));
	}
}
