// Stand-in for Minecraft.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
	public AABB(BlockPos pos) {
		this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
	}

	public AABB inflate(double by) {
		return new AABB(minX - by, minY - by, minZ - by, maxX + by, maxY + by, maxZ + by);
	}

	public boolean contains(Vec3 at) {
		return at.x() >= minX && at.x() < maxX && at.y() >= minY && at.y() < maxY && at.z() >= minZ && at.z() < maxZ;
	}
}
