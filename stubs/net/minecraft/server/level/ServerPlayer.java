// Stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
	public final List<String> chat = new ArrayList<>(), actionBar = new ArrayList<>();
	public final List<Map.Entry<String, Vec3>> particles = new ArrayList<>();
	public final Map<Stat, Integer> stats = new HashMap<>();

	public ServerPlayer(String name) {
		super(name);
	}

	public ServerLevel level() {
		return (ServerLevel) level;
	}

	/**
	 * Keeps only the plain text, so any style is dropped.
	 */
	public void sendSystemMessage(Component message, boolean actionBar) {
		(actionBar ? this.actionBar : chat).add(message.getString());
	}

	public void resetStat(Stat stat) {
		stats.put(stat, 0);
	}
}
