/*
 * Holds the eye guard on mouse.4 against a 4-damage /damage attack from one zombie. It checks the
 * health of both sides, the zombie's stagger and whether the guard is still up. Before each test
 * the key is released, 40 ticks pass, the player is set to 10, the zombie to 20 and the journal is
 * cleared, so every test starts with the guard down. The ticks between the press and the attack
 * pick the stage: 1 tick for a precision parry, 6 for a perfect one and 20 for a plain block.
 */
package com.welvotec.bloodseeker.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;

/** The eye guard on key 4 against attacks typed with /damage, as a player would meet them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EyeGuardTest {
	/**
	 * Unguarded, this attack lowers the player by exactly 4, which the later checks rely on.
	 */
	private static final String ATTACK = "/damage @p 4 by @e[type=zombie,limit=1]";
	private static ExampleHost host;
	private static Zombie zombie;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.run("tick 20");
		host.run("/summon zombie 0.5 1 3");
		// Keeps the first Zombie found in the player's m_20191_ box widened by m_82400_(8.0D) that
		// passes m_6084_.
		zombie = host.server.m_129783_().m_6443_(Zombie.class, host.player.m_20191_().m_82400_(8.0D), Entity::m_6084_).get(0);
	}

	@BeforeEach
	void releaseAndHeal() {
		// Releasing first matters: the guard rises again only after a release, as the first test
		// shows.
		run("release mouse.4", "tick 40");
		host.player.m_21153_(10.0F);
		zombie.m_21153_(20.0F);
		Journal.clear();
	}

	private static void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static boolean staggered() {
		// Stagger is read as isStunned on the zombie's Epic Fight HurtableEntityPatch.
		return EpicFightCapabilities.getEntityPatch(zombie, HurtableEntityPatch.class).isStunned();
	}

	@Test
	@Order(1)
	void aPrecisionParryCancelsTheHitDrainsTheAttackerAndHealsTheOwner() {
		run("press mouse.4", "tick 1");
		assertTrue(BloodSeekerEyeGuard.isActive(host.player));
		// Raising the guard leaves 9 of the 10 set before each test.
		assertEquals(9.0F, host.player.m_21223_(), 1.0E-4F, "raising the guard costs 1 health");
		assertTrue(Journal.of("packet").stream().anyMatch(text -> text.contains("SPEyeBarrierState")));
		run(ATTACK);
		assertEquals(19.6F, zombie.m_21223_(), 1.0E-4F, "2 % of the attacker's 20 max health");
		// healed by the drain + 1 (and the passive skill's life steal on the drain)
		assertEquals(9.0F + 0.4F + 1.0F, host.player.m_21223_(), 0.05F);
		assertTrue(staggered());
		assertFalse(BloodSeekerEyeGuard.isActive(host.player), "a parry ends the guard");
		float healed = host.player.m_21223_();
		// Eleven ticks pass with the key still held, and the second attack takes its full 4.
		run("tick 11", ATTACK);
		assertEquals(healed - 4.0F, host.player.m_21223_(), 0.05F, "the held key guards again only after a release");
	}

	@Test
	@Order(2)
	void aPerfectParryStaggersWithoutDrain() {
		// Six ticks in is the perfect stage: neither side loses health, but the zombie is still
		// staggered.
		run("press mouse.4", "tick 6", ATTACK);
		assertEquals(9.0F, host.player.m_21223_(), 1.0E-4F);
		assertEquals(20.0F, zombie.m_21223_(), 1.0E-4F);
		assertTrue(staggered());
	}

	@Test
	@Order(3)
	void laterInTheWindowTheGuardOnlyReducesTheDamageAndEndsAfterItsTimeout() {
		run("press mouse.4", "tick 20", ATTACK);
		float taken = 9.0F - host.player.m_21223_();
		// At tick 20 the hit is only reduced: less than 1 of the 4 gets through, and the zombie is
		// not staggered.
		assertTrue(taken > 0.0F && taken < 1.0F, "blocked down to " + taken);
		assertFalse(staggered());
		// Another 95 ticks end the guard by its timeout, and the next attack lands in full.
		run("tick 95");
		assertFalse(BloodSeekerEyeGuard.isActive(host.player));
		float before = host.player.m_21223_();
		run(ATTACK);
		assertEquals(before - 4.0F, host.player.m_21223_(), 1.0E-4F);
	}

	@Test
	@Order(4)
	void releasingInsideTheParryWindowStillParriesTheNextHit() {
		// The key is held only two ticks and the guard is down, yet the next hit is still parried.
		// The parry window therefore outlasts the release.
		run("press mouse.4", "tick 2", "release mouse.4", "tick 1");
		assertFalse(BloodSeekerEyeGuard.isActive(host.player));
		run(ATTACK);
		assertEquals(9.0F, host.player.m_21223_(), 1.0E-4F);
		assertTrue(staggered());
		// after the parry's invulnerability frames (10 ticks) the window has long closed
		run("tick 11", ATTACK);
		// 9 minus the full 4.
		assertEquals(5.0F, host.player.m_21223_(), 1.0E-4F);
	}

	@Test
	@Order(5)
	void theHealthCostNeverTakesTheLastPoint() {
		// At 1 health the 1-point cost is skipped, but the guard still goes up.
		host.player.m_21153_(1.0F);
		run("press mouse.4", "tick 1");
		assertTrue(BloodSeekerEyeGuard.isActive(host.player));
		assertEquals(1.0F, host.player.m_21223_(), 1.0E-4F);
	}
}
