// Stand-in for Minecraft.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
	public CommandDispatcher<CommandSourceStack> commands;
	private final Path world;
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private int tickCount;

	public MinecraftServer(Path world) throws IOException {
		this.world = Files.createDirectories(world);
		levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD));
		levels.put(Level.NETHER, new ServerLevel(Level.NETHER));
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return levels.get(dimension);
	}

	public Collection<ServerLevel> getAllLevels() {
		return levels.values();
	}

	/**
	 * Builds a new PlayerList on each call from the players found in the levels; Minecraft keeps
	 * one list of connected players.
	 */
	public PlayerList getPlayerList() {
		return new PlayerList(levels.values());
	}

	public int getTickCount() {
		return tickCount;
	}

	public Path getWorldPath(LevelResource resource) {
		return world.resolve(resource.path());
	}

	/**
	 * Fires only command registration and SERVER_STARTED; SERVER_STARTING never fires here.
	 */
	public void start() {
		commands = new CommandDispatcher<>();
		CommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext(),
			Commands.CommandSelection.DEDICATED);
		ServerLifecycleEvents.SERVER_STARTED.invoker().accept(this);
	}

	/**
	 * Only counts ticks and fires END_SERVER_TICK; START_SERVER_TICK never fires and no level is
	 * ticked.
	 */
	public void tickServer() {
		tickCount++;
		levels.values().forEach(level -> level.entities.forEach(entity -> entity.tickCount++));
		ServerTickEvents.END_SERVER_TICK.invoker().accept(this);
	}

	public void stop() {
		ServerLifecycleEvents.SERVER_STOPPED.invoker().accept(this);
	}

	public int runCommand(String line, ServerPlayer player) throws CommandSyntaxException {
		return commands.execute(line, new CommandSourceStack(player));
	}
}
