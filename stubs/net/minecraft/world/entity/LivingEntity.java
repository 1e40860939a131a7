// Stand-in for Minecraft.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
	public final Map<String, MobEffectInstance> effects = new HashMap<>();
	public ItemStack mainHand = ItemStack.EMPTY, offhand = ItemStack.EMPTY;
	private final float maxHealth;
	private float health;
	private LivingEntity lastHurtByMob;
	private int lastHurtByMobTimestamp;

	public LivingEntity(String name, float maxHealth) {
		super(name);
		this.maxHealth = health = maxHealth;
	}

	public float getHealth() {
		return health;
	}

	public float getMaxHealth() {
		return maxHealth;
	}

	@Override
	public boolean isAlive() {
		return health > 0;
	}

	public void heal(float amount) {
		health = Math.min(maxHealth, health + amount);
	}

	/**
	 * Always takes the full amount and returns true; Minecraft can reject the hit, as during
	 * invulnerability.
	 */
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		health = Math.max(0, health - amount);
		return true;
	}

	public void hurtBy(LivingEntity mob, float amount) {
		hurtServer(null, null, amount);
		lastHurtByMob = mob;
		lastHurtByMobTimestamp = tickCount;
	}

	public boolean addEffect(MobEffectInstance effect) {
		// Replaces an effect of the same name outright; Minecraft merges it with the active one.
		effects.put(effect.effect(), effect);
		return true;
	}

	public LivingEntity getLastHurtByMob() {
		return lastHurtByMob;
	}

	public int getLastHurtByMobTimestamp() {
		return lastHurtByMobTimestamp;
	}

	public ItemStack getMainHandItem() {
		return mainHand;
	}

	public ItemStack getOffhandItem() {
		return offhand;
	}
}
