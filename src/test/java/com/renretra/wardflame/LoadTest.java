/*
 * Checks what launching the mod registered: the block and item under wardflame:ward_torch, the
 * wardflame command root, the torch's place in the functional blocks creative tab, and a default
 * config file.
 */
package com.renretra.wardflame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class LoadTest extends HostTest {
	@Test
	void loadsThroughFabricModJson() throws Exception {
		Identifier id = Identifier.fromNamespaceAndPath("wardflame", "ward_torch");
		assertSame(Wardflame.TORCH, BuiltInRegistries.BLOCK.get(id));
		assertSame(Wardflame.TORCH_ITEM, BuiltInRegistries.ITEM.get(id));
		assertTrue(server.commands.roots.containsKey("wardflame"));

		CreativeModeTabEvents.Output tab = new CreativeModeTabEvents.Output(
			new ArrayList<>(List.of(Items.BELL, Items.SOUL_LANTERN, Items.BLUE_ICE)));
		CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
			Identifier.withDefaultNamespace("functional_blocks"))).invoker().accept(tab);
		// The torch item is expected right after the soul lantern.
		assertEquals(List.of(Items.BELL, Items.SOUL_LANTERN, Wardflame.TORCH_ITEM, Items.BLUE_ICE), tab.items());

		// The launch in HostTest wrote this file with the default radius of 64.
		String config = Files.readString(game.resolve("config/wardflame.json"));
		assertEquals(64, JsonParser.parseString(config).getAsJsonObject().get("radius").getAsInt());
	}
}
