// Stand-in for Minecraft.
package net.minecraft.server.level;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
	public ServerLevel(ResourceKey<Level> dimension) {
		super(dimension);
	}

	public List<ServerPlayer> players() {
		return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
	}

	public void sendParticles(String type, double x, double y, double z, int count, double dx, double dy, double dz,
			double speed) {
		// Records one entry whatever the count, spread or speed.
		addParticle(type, x, y, z, dx, dy, dz);
	}

	public void sendParticles(ServerPlayer player, String type, boolean force, boolean always, double x, double y,
			double z, int count, double dx, double dy, double dz, double speed) {
		// Recorded at any distance; Minecraft skips players that are too far away.
		player.particles.add(Map.entry(type, new Vec3(x, y, z)));
	}

	public void addFreshEntity(Entity entity) {
		entity.level = this;
		entities.add(entity);
	}
}
