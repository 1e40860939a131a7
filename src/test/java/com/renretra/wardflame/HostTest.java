package com.renretra.wardflame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Plays the game's part: the mod is launched once per JVM, as the loader does, and each test gets a
 * server on a world of its own, with one player at 0.5, 64, 0.5 in the overworld.
 */
abstract class HostTest {
	static final BlockPos TORCH = new BlockPos(0, 64, 0);
	static Path game;
	MinecraftServer server;
	ServerLevel level;
	ServerPlayer player;

	@BeforeAll
	static void launch() throws Exception {
		game = Files.createTempDirectory("wardflame");
		FabricLoader.getInstance().launch(game);
	}

	@BeforeEach
	void start() throws Exception {
		start(Files.createTempDirectory(game, "world"));
	}

	void start(Path world) throws Exception {
		server = new MinecraftServer(world);
		server.start();
		level = server.getLevel(Level.OVERWORLD);
		player = join(level, 0.5, 64, 0.5);
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	static ServerPlayer join(ServerLevel level, double x, double y, double z) {
		ServerPlayer player = new ServerPlayer("Alex");
		player.setPos(x, y, z);
		level.addFreshEntity(player);
		return player;
	}

	void place(ServerLevel level, BlockPos pos) {
		level.setBlock(pos, Wardflame.TORCH.defaultBlockState());
		Wardflame.TORCH.setPlacedBy(level, pos, Wardflame.TORCH.defaultBlockState(), player,
			new ItemStack(Wardflame.TORCH_ITEM));
	}

	void feed(Item... offerings) {
		place(level, TORCH);
		for (Item offering : offerings) {
			click(new ItemStack(offering));
		}
	}

	/** Right-clicks the torch at TORCH with this in the main hand, and returns the action bar's last line. */
	String click(ItemStack hand) {
		player.mainHand = hand;
		Wardflame.TORCH.defaultBlockState().useWithoutItem(level, player, new BlockHitResult(TORCH));
		return last(player.actionBar);
	}

	boolean spawns(MobCategory category, int x, int y, int z) {
		return NaturalSpawner.isValidSpawnPostitionForType(level, category, null, null, null,
			new BlockPos.MutableBlockPos(x, y, z), 0);
	}

	void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tickServer();
		}
	}

	static String last(List<String> lines) {
		return lines.isEmpty() ? null : lines.get(lines.size() - 1);
	}
}
