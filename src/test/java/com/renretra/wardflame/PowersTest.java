/*
 * Feeds the torch at 0, 64, 0 one offering or more, puts mobs and players around it, runs server
 * ticks and checks what each power does to them and whom it leaves alone.
 */
package com.renretra.wardflame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PowersTest extends HostTest {
	Monster mob(double x, double z, float maxHealth) {
		Monster mob = new Monster("Zombie", maxHealth);
		mob.setPos(x, 64, z);
		level.addFreshEntity(mob);
		return mob;
	}

	@Test
	void vigilMakesMobsGlowAndNamesEachOnce() {
		feed(Items.BELL);
		Monster mob = mob(40.5, 0.5, 20);
		ServerPlayer far = join(level, 200.5, 64, 0.5);
		// Forty ticks of vigil still name the zombie only once, while the player 200 blocks away
		// gets nothing.
		tick(40);
		assertEquals(200, mob.effects.get("glowing").duration());
		assertEquals(List.of("Vigil: Zombie near the ward at 0, 64, 0"),
			player.actionBar.stream().filter(line -> line.startsWith("Vigil: Zombie")).toList());
		assertTrue(far.actionBar.isEmpty());
		assertTrue(level.sounds.contains("bell_block"));
	}

	@Test
	void frostSlowsAndSmiteHurtsWithinSixteenBlocks() {
		feed(Items.BLAZE_ROD, Items.BLUE_ICE);
		Monster near = mob(10.5, 0.5, 20);
		Monster far = mob(20.5, 0.5, 20);
		// After 20 ticks the mob 10 blocks away has lost 4 health to smite, while the one at 20 is
		// only slowed, for 40 ticks at amplifier 1.
		tick(20);
		assertEquals(16, near.getHealth());
		assertEquals(20, far.getHealth());
		MobEffectInstance slowness = far.effects.get("slowness");
		assertEquals(40, slowness.duration());
		assertEquals(1, slowness.amplifier());
	}

	@Test
	void namedBigAndPoweredAreLeftAlone() {
		feed(Items.BLAZE_ROD, Items.BLUE_ICE, Items.BELL);
		Monster named = mob(5.5, 0.5, 20);
		named.customName = "Bob";
		Monster big = mob(5.5, 5.5, 200);
		tick(20);
		// The named mob and the 200-health mob have had 20 ticks of all three powers; power above
		// the torch then spares the plain mob added after it.
		level.power.add(TORCH.above());
		Monster plain = mob(0.5, 5.5, 20);
		tick(20);
		for (Monster mob : List.of(named, big, plain)) {
			assertTrue(mob.effects.isEmpty());
			assertEquals(mob.getMaxHealth(), mob.getHealth());
		}
	}

	@Test
	void sanctuaryRestsAndHealsThoseNotHurtByAMobLately() {
		feed(Items.GOLDEN_APPLE);
		ServerPlayer fought = join(level, 5.5, 64, 0.5);
		// The player, hurt with no mob as the source, heals from 10 to 12 over 100 ticks; the
		// other player, hurt by a mob 50 ticks in, stays at 10.
		player.hurtServer(level, null, 10);
		tick(50);
		fought.hurtBy(mob(30.5, 0.5, 20), 10);
		tick(50);
		assertEquals(0, player.stats.get(new Stat(Stats.TIME_SINCE_REST)));
		assertEquals(12, player.getHealth());
		assertEquals(10, fought.getHealth());
	}

	@Test
	void holdingATorchShowsTheNearestBorderToThatPlayerAlone() {
		place(level, TORCH);
		ServerPlayer other = join(level, 60.5, 64, 0.5);
		// Holding a torch in the off hand at x 50.5, the player stands 14 blocks inside the
		// 64-block edge; the flames sit at x 65, the outer face of the last guarded block.
		player.setPos(50.5, 64, 0.5);
		player.offhand = new ItemStack(Wardflame.TORCH_ITEM);
		tick(10);
		assertEquals("Inside a ward, 14 blocks to its edge", last(player.actionBar));
		assertFalse(player.particles.isEmpty());
		player.particles.forEach(flame -> assertEquals("soul_fire_flame", flame.getKey()));
		player.particles.forEach(flame -> assertEquals(65, flame.getValue().x()));
		assertNull(last(other.actionBar));
		assertTrue(other.particles.isEmpty());
		player.setPos(70.5, 64, 0.5);
		tick(10);
		assertEquals("The nearest ward begins 6 blocks away", last(player.actionBar));
	}
}
