/*
 * Checks two effects on one shared host, each test summoning its own zombie. attack_invalidation
 * stops a zombie's hits on the player until the effect runs out. execution_lock removes a weakened
 * zombie from the execution targets and keeps it at 1 health.
 */
package com.welvotec.bloodseeker.effect;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.nio.file.Path;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class AttackInvalidationAndExecutionLockTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
	}

	/**
	 * Returns the first zombie not yet removed, or null if there is none. The first test discards
	 * its zombie, so the second test finds the new one.
	 */
	private static LivingEntity summonZombie(String at) {
		host.run("/summon zombie " + at);
		LivingEntity zombie = null;
		for (Entity entity : host.server.m_129783_().m_8583_()) {
			if (entity instanceof Zombie living && !living.m_213877_() && zombie == null) {
				zombie = living;
			}
		}
		return zombie;
	}

	@Test
	void anInvalidatedAttackerCannotHitUntilTheEffectEnds() {
		LivingEntity zombie = summonZombie("0.5 0 4");
		// The /effect duration is in seconds, so the effect lasts 20 ticks and is gone after the
		// 21 ticked below.
		host.run("/effect give @e[type=zombie] bloodseeker:attack_invalidation 1");
		Journal.clear();
		host.run("/damage Dev 3 by @e[type=zombie,limit=1]");
		host.run("/damage Dev 3 by @e[type=zombie,limit=1]");
		// Neither hit while the effect is active leaves a hurt line.
		assertTrue(Journal.of("hurt").isEmpty(), Journal.of("hurt").toString());
		host.tick(21);
		assertFalse(zombie.m_21023_(BloodSeekerEffects.ATTACK_INVALIDATION.get()));
		host.run("/damage Dev 3 by @e[type=zombie,limit=1]");
		// The journal was not cleared, so the one hurt line is the hit made after the effect
		// ended.
		assertEquals(1, Journal.of("hurt").size());
		zombie.m_146870_();
	}

	@Test
	void aLockedTargetKeepsOneHealthAndCannotBeExecutedAgain() {
		LivingEntity zombie = summonZombie("0.5 0 4");
		host.run("/damage @e[type=zombie,limit=1] 15");
		// Down to 5 health after 15 damage, the zombie counts as an execution target until it is
		// locked.
		assertTrue(BloodSeekerInnateSkill.isExecutionTarget(host.player, zombie));
		host.run("/effect give @e[type=zombie] bloodseeker:execution_lock");
		assertFalse(BloodSeekerInnateSkill.isExecutionTarget(host.player, zombie));
		// Damage of 100 leaves the locked zombie alive at exactly 1 health.
		host.run("/damage @e[type=zombie,limit=1] 100");
		assertEquals(1.0F, zombie.m_21223_());
		assertTrue(zombie.m_6084_());
	}
}
