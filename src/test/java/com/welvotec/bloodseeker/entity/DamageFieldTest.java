/*
 * Runs the damage-field entity in a live game host started once for the class and shared by all
 * tests, which run in their @Order sequence on the same level and player. The first test triggers
 * the field through simulated key input and then advances one tick at a time, polling the journal
 * after each tick to record when the field spawns, when mobs are hurt, when burst packets go out
 * and when the field is removed. The other tests spawn fields directly through the builder. They
 * check which mobs lose health inside the cylinder, that a field is discarded once its owner is
 * gone, and that saving and loading keeps every setting and the field's age.
 */
package com.welvotec.bloodseeker.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.entity.damagefield.BloodSeekerDamageFieldEntity;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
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
import yesman.epicfight.world.damagesource.StunType;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DamageFieldTest {
	/**
	 * Assigned once in start and reused by every test, so entities and journal state left by one
	 * test are still there for the next.
	 */
	private static ExampleHost host;
	private static ServerLevel level;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		level = host.server.m_129783_();
	}

	private static Zombie summonZombie(double x, double z) {
		Zombie zombie = net.minecraft.world.entity.EntityType.f_20501_.m_20615_(level);
		zombie.m_6034_(x, 0.0D, z);
		level.m_7967_(zombie);
		return zombie;
	}

	/**
	 * The journal keeps adding entries until it is cleared, so this count only grows during a
	 * test; callers compare it before and after a tick to find the tick that added a matching
	 * line.
	 */
	private static long count(String kind, String part) {
		return Journal.of(kind).stream().filter(text -> text.contains(part)).count();
	}

	@Test
	@Order(1)
	void bloodJudgementsCutFieldHurtsTheMobsInsideEvery4TicksAndSheds() {
		host.run("/enchant Dev bloodseeker:red_blade_universe");
		host.run("/summon zombie 0.5 0 5");
		host.tick(30);
		// All three keys are pressed together, held for one tick and released together, so the
		// server receives them as one chord.
		for (String line : new String[] {"press mouse.right", "press mouse.5", "press space", "tick 1", "release mouse.right", "release mouse.5", "release space"}) {
			host.run(line);
		}
		// Cleared after the input so that the spawn and remove lines found below can only come
		// from this field.
		Journal.clear();
		List<Integer> hits = new ArrayList<>();
		List<Integer> bursts = new ArrayList<>();
		int spawned = -1;
		int removed = -1;
		// The loop stops at the first tick that logs a removal, or after 160 ticks if no removal
		// appears. Counts are taken before each tick, so a higher count afterwards marks that tick
		// as the one that produced the hit or burst.
		for (int tick = 1; tick <= 160 && removed < 0; tick++) {
			long hurt = count("hurt", "took 6.0 (player by player#1)");
			long burst = count("packet", "SPBloodTearBurst");
			host.tick(1);
			if (spawned < 0 && count("spawn", "blood_seeker_damage_field") > 0) {
				spawned = tick;
			}
			if (count("hurt", "took 6.0 (player by player#1)") > hurt) {
				hits.add(tick);
			}
			if (count("packet", "SPBloodTearBurst") > burst) {
				bursts.add(tick);
			}
			if (count("remove", "blood_seeker_damage_field") > 0) {
				removed = tick;
			}
		}
		assertTrue(spawned > 0);
		assertTrue(hits.size() >= 2, Journal.of("hurt").toString());
		for (int i = 0; i < hits.size(); i++) {
			// Hits must fall exactly every 4 ticks after the spawn tick, starting 4 ticks in. For
			// example, a spawn on tick 3 requires hits on ticks 7, 11, 15 and so on.
			assertEquals(spawned + 4 * (i + 1), hits.get(i));
		}
		// The field must be removed exactly 40 ticks after its spawn tick. Within that span it
		// must send 10 bursts, the first one tick after spawning and the next 4 ticks later.
		assertEquals(spawned + 40, removed);
		assertEquals(10, bursts.size());
		assertEquals(spawned + 1, bursts.get(0));
		assertEquals(4, bursts.get(1) - bursts.get(0));
	}

	@Test
	@Order(2)
	void aCylinderHurtsOnlyWithinItsRadiusAndHeightNeverItsOwner() {
		// Going by the argument order confirmed in the save test, the builder call below gives an
		// interval of 2, a radius of 4.0, a lifetime of 10 and damage of 3.0. The field is centred
		// on the owner at (20.5, 20.5), so this zombie is 3.3 away along z and falls within the
		// radius.
		Zombie inside = summonZombie(20.5D, 23.8D);
		// inside the field's box, outside its circle
		Zombie corner = summonZombie(23.9D, 23.9D);
		// This zombie is moved to height 6 after spawning, which is beyond the 2.0 half-height.
		Zombie above = summonZombie(20.5D, 20.5D);
		above.m_6034_(20.5D, 6.0D, 20.5D);
		Zombie owner = summonZombie(20.5D, 20.5D);
		BloodSeekerDamageFieldEntity.builder(level, owner, 2, 4.0F, 10, 3.0F).cylinderHalfHeight(2.0F).spawn();
		host.tick(10);
		// With 10 ticks at an interval of 2 there are 5 hits of 3.0, so the inside zombie ends at
		// 20 - 15 = 5. The corner zombie is about 4.8 from the centre and is not hit even though
		// it lies inside the bounding box.
		assertEquals(20.0F - 5 * 3.0F, inside.m_21223_());
		assertEquals(20.0F, corner.m_21223_());
		assertEquals(20.0F, above.m_21223_());
		assertEquals(20.0F, owner.m_21223_());
	}

	@Test
	@Order(3)
	void aFieldWhoseOwnerIsGoneIsDiscardedAfter20Ticks() {
		Zombie owner = summonZombie(-20.5D, -20.5D);
		// A lifetime of 200 is far longer than the test runs, so the removal checked below can
		// only come from the missing owner and not from the field running out of time.
		BloodSeekerDamageFieldEntity field = BloodSeekerDamageFieldEntity.builder(level, owner).lifetimeTicks(200).spawn();
		host.tick(5);
		owner.m_146870_();
		// The 20-tick count starts when the owner is discarded. After 19 ticks the field must
		// still exist, and it must be gone on the 20th.
		host.tick(19);
		assertFalse(field.m_213877_());
		host.tick(1);
		assertTrue(field.m_213877_());
	}

	@Test
	@Order(4)
	void aSavedFieldLoadsWithItsSettingsAndAge() {
		// Every setting is given a value other than its default, so a field that failed to load
		// would not match the checks below by chance.
		BloodSeekerDamageFieldEntity field = BloodSeekerDamageFieldEntity.builder(level, host.player, 3, 2.5F, 60, 7.0F).pos(-30.5D, 0.0D, 30.5D)
				.cylinderHalfHeight(1.5F).stunType(StunType.KNOCKDOWN).bypassAll(false).bloodTears(5, 3).spawn();
		// Advancing 7 ticks gives the field a nonzero age, so the age comparison actually tests
		// that the age is saved.
		host.tick(7);
		CompoundTag saved = field.m_20240_(new CompoundTag());
		BloodSeekerDamageFieldEntity loaded = BloodSeekerEntities.BLOOD_SEEKER_DAMAGE_FIELD.get().m_20615_(level);
		loaded.m_20258_(saved);
		assertEquals(field.getOwnerUUID(), loaded.getOwnerUUID());
		assertEquals(2.5F, loaded.getRadius());
		assertEquals(60, loaded.getLifetimeTicks());
		assertEquals(3, loaded.getDamageIntervalTicks());
		assertEquals(7.0F, loaded.getDamage());
		assertEquals(1.5F, loaded.getCylinderHalfHeight());
		assertEquals(StunType.KNOCKDOWN, loaded.getStunType());
		assertFalse(loaded.isBypassArmor() || loaded.isBypassShield() || loaded.isUnblockable() || loaded.isGuardPuncture() || loaded.isBypassDodge());
		assertEquals(field.getAgeTicks(), loaded.getAgeTicks());
		assertEquals(loaded.m_20191_(), field.m_20191_());
		// Saving the loaded copy must produce a tag equal to the original, so nothing is lost or
		// added on a round trip.
		assertEquals(loaded.m_20240_(new CompoundTag()), saved);
	}
}
