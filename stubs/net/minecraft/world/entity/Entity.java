// Stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
	public int tickCount;
	public Level level;
	public String customName;
	public boolean crouching;
	private final String name;
	private final UUID uuid = UUID.randomUUID();
	private double x, y, z;

	public Entity(String name) {
		this.name = name;
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public BlockPos blockPosition() {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public double distanceToSqr(double x, double y, double z) {
		return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
	}

	public UUID getUUID() {
		return uuid;
	}

	/**
	 * Always true for a plain Entity here; Minecraft checks whether it was removed.
	 */
	public boolean isAlive() {
		return true;
	}

	public Component getName() {
		return Component.literal(name);
	}

	public boolean hasCustomName() {
		return customName != null;
	}

	/**
	 * Fixed at 1.8 for every entity here; Minecraft uses each type's size.
	 */
	public float getBbHeight() {
		return 1.8F;
	}

	public boolean isShiftKeyDown() {
		return crouching;
	}
}
