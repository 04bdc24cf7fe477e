/*
 * Runs two ordered tests on one host. With a full gauge at RED, the chord plays BLOOD_JUDGEMENT,
 * which spawns two damage fields and leaves the level WHITE and the blade sheathed. The second
 * test starts from that WHITE level, so the chord plays SACRIFICE, which a key2 + key3 at 0.2 s
 * cuts short. The gauge is filled by summoning zombies and swinging key1 until SPIRIT_RESOURCE
 * reads 200, and hits and spawns are counted from the journal.
 */
package com.welvotec.bloodseeker.unit;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Blood judgement on key2 + key3 + style with a full gauge at RED, then a sacrifice cut short. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BloodJudgementTest {
	/**
	 * Key2, key3 and space go down on the same tick, are held for one tick and are released
	 * together.
	 */
	private static final String[] CHORD = {"press mouse.right", "press mouse.5", "press space", "tick 1", "release mouse.right", "release mouse.5", "release space"};
	private static ExampleHost host;
	private static ServerPlayerPatch patch;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		host.tick(20);
	}

	private static void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static float gauge() {
		return patch.getSkill(SkillSlots.WEAPON_INNATE).getDataManager().getDataValue(BloodSeekerSkillDataKeys.SPIRIT_RESOURCE.get());
	}

	private static void fillGauge() {
		// Each round summons a zombie, swings key1 and waits 16 more ticks, for at most 40 rounds
		// while the gauge is below 200; the assertion fails if 40 rounds fall short.
		for (int i = 0; i < 40 && gauge() < 200.0F; i++) {
			run("/summon zombie 0.5 1 2.5", "press mouse.left", "tick 1", "release mouse.left", "tick 16");
		}
		run("tick 40");
		assertEquals(200.0F, gauge(), 1.0E-3F);
	}

	private static long count(String kind, String part) {
		return Journal.of(kind).stream().filter(text -> text.contains(part)).count();
	}

	@Test
	@Order(1)
	void bloodJudgementCutsWithTwoDamageFieldsAndEndsWhiteAndSheathed() {
		// The host has run 20 ticks and fillGauge at most 40 × 17 + 40 = 720 more, fewer than the
		// 1200 after which the first awakening's RED runs out, so the level is still RED.
		fillGauge();
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(patch));
		run("/summon zombie 0.5 1 2");
		Journal.clear();
		run(CHORD);
		assertEquals(BloodSeekerAnimations.BLOOD_JUDGEMENT, patch.getAnimator().getPlayerFor(null).getRealAnimation());
		// 84 ticks after the chord, one damage field has spawned and hurt for 6.
		run("tick 84");
		assertEquals(1, count("spawn", "blood_seeker_damage_field"));
		assertTrue(count("hurt", "took 6.0 (player by player") > 0, "the cut field hurts for 6: " + Journal.of("hurt"));
		// A fresh zombie is summoned between the two 30-tick waits, so the second field has
		// something to hurt.
		run("tick 30", "/summon zombie 0.5 1 2", "tick 30");
		assertEquals(2, count("spawn", "blood_seeker_damage_field"));
		assertTrue(count("hurt", "took 2.0 (player by player") > 0, "the last field hurts for 2 every tick");
		// This end state, WHITE and sheathed, is what the second test starts from.
		assertEquals(SpiritLevel.WHITE, BloodSeekerInnateSkill.getSpiritLevel(patch));
		assertTrue(BloodSeekerInnateSkill.isSheathed(patch));
	}

	@Test
	@Order(2)
	void aSacrificeCutShortBeforeHalfASecondCostsNineTenthsOfTheHealth() {
		// The gauge is refilled after the first test spent it; m_21223_ still reads 20 before the
		// chord.
		fillGauge();
		assertEquals(SpiritLevel.WHITE, BloodSeekerInnateSkill.getSpiritLevel(patch));
		assertEquals(20.0F, host.player.m_21223_());
		run(CHORD);
		assertEquals(BloodSeekerAnimations.SACRIFICE, patch.getAnimator().getPlayerFor(null).getRealAnimation());
		// key2 + key3 chains the foresight slash over the sacrifice at 0.2 s
		run("tick 3", "press mouse.right", "press mouse.5", "tick 1", "release mouse.right", "release mouse.5");
		assertNotEquals(BloodSeekerAnimations.SACRIFICE, patch.getAnimator().getPlayerFor(null).getRealAnimation());
		// 2 is 20 minus nine tenths of 20.
		assertEquals(2.0F, host.player.m_21223_(), 0.1F);
		// Cut short, the sacrifice leaves the level at WHITE.
		assertEquals(SpiritLevel.WHITE, BloodSeekerInnateSkill.getSpiritLevel(patch));
	}
}
