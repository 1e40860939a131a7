// Stand-in for Minecraft.
package net.minecraft.server.players;

import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public record PlayerList(Collection<ServerLevel> levels) {
	/**
	 * Rebuilt from the levels on each call, unlike Minecraft, which keeps its own player list.
	 */
	public List<ServerPlayer> getPlayers() {
		return levels.stream().flatMap(level -> level.players().stream()).toList();
	}
}
