/*
 * Checks Blood Flame in @Order on one host. Order 1 applies the effect directly and times its
 * burns. Order 2 hits without fire aspect, and Order 3 enchants fire_aspect and hits again. The
 * enchantment stays on the held item, so the no-flame check must run before Order 3. Each test
 * discards its zombie so the next summon finds only the new one.
 */
package com.welvotec.bloodseeker.effect;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BloodFlameTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
	}

	/**
	 * Keeps the last zombie not yet removed. Since every test discards its zombie, that is the one
	 * just summoned.
	 */
	private static LivingEntity summonZombie(String at) {
		host.run("/summon zombie " + at);
		LivingEntity zombie = null;
		for (Entity entity : host.server.m_129783_().m_8583_()) {
			if (entity instanceof Zombie living && !living.m_213877_()) {
				zombie = living;
			}
		}
		return zombie;
	}

	private static List<String> flameHits() {
		// Only hurt lines whose damage source is the blood flame.
		return Journal.of("hurt").stream().filter(line -> line.contains("bloodseeker.blood_flame")).toList();
	}

	@Test
	@Order(2)
	void noFlameFromABladeWithoutFireAspect() {
		LivingEntity zombie = summonZombie("0.5 0 6");
		host.run("/damage @e[type=zombie,limit=1] 1 by Dev");
		assertFalse(zombie.m_21023_(BloodSeekerEffects.BLOOD_FLAME.get()));
		zombie.m_146870_();
	}

	@Test
	@Order(3)
	void aFireAspectHitSetsBloodFlameThatBurnsWithoutKnockbackAndPutsOutFire() {
		host.run("/enchant Dev minecraft:fire_aspect");
		LivingEntity zombie = summonZombie("0.5 0 6");
		// The zombie is set burning first so the test can see the hit put the fire out.
		zombie.m_20254_(8);
		Journal.clear();
		host.run("/damage @e[type=zombie,limit=1] 1 by Dev");
		// A fire-aspect hit gives Blood Flame 200 ticks.
		assertEquals(200, zombie.m_21124_(BloodSeekerEffects.BLOOD_FLAME.get()).m_19557_());
		assertFalse(zombie.m_6060_());
		// Relights the zombie each tick, for at most 40 ticks, until the first burn. The fire must
		// be out again after every tick.
		for (int tick = 0; tick < 40 && flameHits().isEmpty(); tick++) {
			zombie.m_20254_(8);
			host.tick(1);
			assertFalse(zombie.m_6060_());
		}
		// Only this zombie took flame damage, and the burn is credited to the player who hit.
		assertEquals(List.of("zombie#" + zombie.m_19879_()), flameHits().stream().map(line -> line.split(" ")[0]).toList());
		assertTrue(flameHits().get(0).contains(" took 1.0 (bloodseeker.blood_flame by player#1)"), flameHits().toString());
		// knock-back would push it sideways and up
		assertEquals(0.0D, zombie.m_20184_().m_165925_(), 1.0E-6);
		assertTrue(zombie.m_20184_().f_82480_ <= 0.0D);
		zombie.m_146870_();
	}

	@Test
	@Order(1)
	void eachBurnDealsOnePlusTheAmplifierEvery20Ticks() {
		LivingEntity zombie = summonZombie("8.5 0 8.5");
		// Duration 10 seconds, amplifier 2, so each burn deals 1 + 2 = 3.
		host.run("/effect give @e[type=zombie,limit=1] bloodseeker:blood_flame 10 2");
		Journal.clear();
		int first = -1;
		// Ticks until a second burn, at most 41. The second must land exactly 20 ticks after the
		// first.
		for (int tick = 1; tick <= 41 && flameHits().size() < 2; tick++) {
			host.tick(1);
			if (first < 0 && !flameHits().isEmpty()) {
				first = tick;
			}
			if (flameHits().size() == 2) {
				assertEquals(first + 20, tick);
			}
		}
		assertEquals(2, flameHits().size());
		assertTrue(flameHits().get(0).contains(" took 3.0 (bloodseeker.blood_flame) "), flameHits().toString());
		zombie.m_146870_();
	}
}
