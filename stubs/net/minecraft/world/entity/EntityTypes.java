// Stand-in for Minecraft.
package net.minecraft.world.entity;

public class EntityTypes {
	public static final EntityType<?> PHANTOM = new EntityType<>(), ZOMBIE = new EntityType<>();
}
