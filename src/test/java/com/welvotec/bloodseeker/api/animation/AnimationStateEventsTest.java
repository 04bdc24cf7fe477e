/*
 * Drives one host, started in a temp dir, through a left-click attack and then into the special
 * sheath animation, and checks how damage, forced stagger and sprint input act while it plays and
 * after it ends. The run helper feeds scripted input and command lines to the host one by one.
 * Each step depends on the state that the lines before it left.
 */
package com.welvotec.bloodseeker.api.animation;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.nio.file.Path;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Super armor and special-action states of a Blood Seeker animation, met in the iai stance. */
class AnimationStateEventsTest {
	/**
	 * Runs the lines strictly in the given order, because a release line expects its press to have
	 * run first.
	 */
	private static void run(ExampleHost host, String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	@Test
	void theStanceKeepsOffKnockBackForcedStaggerAndSprintUntilItEnds(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		run(host, "tick 20", "/summon zombie 0.5 1 3", "press mouse.left", "tick 1", "release mouse.left");
		Zombie zombie = host.server.m_129783_().m_6443_(Zombie.class, host.player.m_20191_().m_82400_(8.0D), Entity::m_6084_).get(0);
		// Ticks until the chain check passes, for at most 30 ticks, so the key5 and space input
		// below falls inside that window. If the check never passes, the loop just stops and the
		// animation assertion after it fails.
		for (int i = 0; i < 30 && !BloodSeekerInnateSkill.canChainSpecialSheath(patch); i++) {
			host.tick(1);
		}
		run(host, "press mouse.5", "press space", "tick 1", "release mouse.5", "release space", "tick 2");
		assertEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE, patch.getAnimator().getPlayerFor(null).getRealAnimation());

		// The damage still lands under super armor. Only the knock-back is held off.
		run(host, "/damage @p 2 by @e[type=zombie,limit=1]");
		assertEquals(18.0F, host.player.m_21223_());
		assertEquals(0.0D, host.player.m_20184_().m_165925_(), "no knock-back under super armor");
		// The hold on the player has no effect during the stance, while the zombie is knocked down
		// and reports itself stunned.
		BloodSeekerForcedStagger.applyHold(host.player);
		BloodSeekerForcedStagger.applyKnockdown(zombie, 1.0F);
		assertFalse(patch.isStunned(), "no forced stagger under super armor");
		assertTrue(EpicFightCapabilities.getEntityPatch(zombie, HurtableEntityPatch.class).isStunned());
		run(host, "press w", "press left.control", "tick 3");
		// The check through host.minecraft sees the sprint input, but the server-side player does
		// not sprint.
		assertTrue(host.minecraft.f_91074_.m_20142_());
		assertFalse(host.player.m_20142_(), "the special action keeps the player from sprinting");

		// the stance lasts 5.35 s
		run(host, "release w", "release left.control", "tick 105");
		// The ticks since the sheath started (1 + 2 + 3 + 105 = 111) pass the 107 ticks of 5.35 s
		// at 20 ticks per second, so a different animation is playing now.
		assertNotEquals(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE, patch.getAnimator().getPlayerFor(null).getRealAnimation());
		run(host, "/damage @p 2 by @e[type=zombie,limit=1]");
		assertTrue(host.player.m_20184_().m_165925_() > 0.0D, "knock-back again once the stance is over");
		run(host, "press w", "press left.control", "tick 3");
		assertTrue(host.player.m_20142_());
	}
}
