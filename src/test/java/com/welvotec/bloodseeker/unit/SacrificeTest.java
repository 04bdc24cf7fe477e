/*
 * Checks sacrifice on one host started in its own folder and run 1220 ticks, so the level is
 * YELLOW when the chord is played. After the gauge is filled to 200 and a zombie is summoned at 6
 * 1 6, the chord plays SACRIFICE. Nothing is paid for the first 5 ticks; by 11 ticks, 13.2 is
 * taken from m_21223_, the level is RED and that zombie is stunned and knocked down. A later
 * /damage of 4 leaves m_21223_ unchanged.
 */
package com.welvotec.bloodseeker.unit;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Sacrifice on key2 + key3 + style with a full gauge below RED. */
class SacrificeTest {
	private static ExampleHost host;
	private static ServerPlayerPatch patch;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		// the first awakening's RED level runs out after 1200 ticks
		host.tick(1220);
	}

	private static void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static float gauge() {
		return patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get());
	}

	@Test
	void sacrificeCostsTwoThirdsOfTheHealthTurnsRedAndKnocksDownNearbyMobs() {
		// Each round summons a zombie, swings key1 and waits 16 ticks, for at most 40 rounds while
		// the gauge is below 200.
		for (int i = 0; i < 40 && gauge() < 200.0F; i++) {
			run("/summon zombie 0.5 1 2.5", "press mouse.left", "tick 1", "release mouse.left", "tick 16");
		}
		run("tick 40", "/summon zombie 6 1 6");
		// Searches the m_20191_() box grown by 12 for Zombies passing Entity::m_6084_ and keeps
		// the first with m_20185_() above 5.0, where the filling zombies were summoned at 0.5 and
		// this one at 6; orElseThrow fails the test if none passes.
		Zombie bystander = host.server.m_129783_().m_6443_(Zombie.class, host.player.m_20191_().m_82400_(12.0D), Entity::m_6084_).stream()
				.filter(zombie -> zombie.m_20185_() > 5.0D).findFirst().orElseThrow();
		assertEquals(SpiritLevel.YELLOW, BloodSeekerInnateSkill.getSpiritLevel(patch));
		assertEquals(200.0F, gauge(), 1.0E-3F);
		run("press mouse.right", "press mouse.5", "press space", "tick 1", "release mouse.right", "release mouse.5", "release space");
		assertEquals(BloodSeekerAnimations.SACRIFICE, patch.getAnimator().getPlayerFor(null).getRealAnimation());
		run("tick 5");
		// 5 ticks is a quarter second at 20 ticks a second, under the 0.5 s.
		assertEquals(20.0F, host.player.m_21223_(), "nothing is paid before 0.5 s");
		Journal.clear();
		run("tick 6");
		// 11 ticks in, at 0.55 s, the cost has been paid: 13.2, which is 0.66 of 20, leaving 6.8.
		assertEquals(20.0F - 13.2F, host.player.m_21223_(), 1.0E-3F);
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(patch));
		// The bystander's Epic Fight patch reports it stunned, and the journal holds its knockdown
		// animation under its toString.
		assertTrue(EpicFightCapabilities.getEntityPatch(bystander, HurtableEntityPatch.class).isStunned());
		assertTrue(Journal.of("animation").contains("server " + bystander + " epicfight:biped/combat/knockdown"), Journal.of("animation").toString());
		// from 0.517 s the player is invincible: the attack is cancelled (animation states)
		run("/damage @p 4 by @e[type=zombie,limit=1]");
		// The value is unchanged at 6.8, so the 4 damage was not taken.
		assertEquals(20.0F - 13.2F, host.player.m_21223_(), 1.0E-3F);
	}
}
