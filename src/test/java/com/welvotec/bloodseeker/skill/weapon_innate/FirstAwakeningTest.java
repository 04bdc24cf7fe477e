/*
 * Starts a fresh host in its own temporary folder and, five ticks after login, checks the journal
 * and the player for the first awakening. It expects one advancement line ending with
 * bloodseeker:blood_seeker, a universe book in m_150109_().f_35974_, the RED spirit level, a hero
 * sound and three named vfx. Forty more ticks later the advancement journal still holds one line,
 * so the award is not repeated.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The first awakening, as the host logs the player in with a Blood Seeker. */
class FirstAwakeningTest {
	@Test
	void theFirstSkillLoadAwardsTheAdvancementWithTheUniverseBookAndTheRedBlade(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		host.tick(5);
		// The journal is not cleared in this test, so the count covers every entry since the host
		// started.
		assertEquals(1, Journal.of("advancement").stream().filter(text -> text.endsWith("earned bloodseeker:blood_seeker")).count());
		assertTrue(host.player.m_150109_().f_35974_.stream().anyMatch(BloodSeekerEnchantments::isUniverseBook), "the universe book is given");
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(EpicFightCapabilities.getServerPlayerPatch(host.player)));
		assertTrue(Journal.of("sound").stream().anyMatch(text -> text.startsWith("bloodseeker:hero")));
		for (String effect : new String[] {"red_background", "bs_break", "lycoris_radiata"}) {
			assertTrue(Journal.of("vfx").stream().anyMatch(text -> text.contains("bloodseeker:" + effect)), effect);
		}
		host.tick(40);
		// This counts every advancement line, not only those ending with the blood_seeker id, so
		// no other advancement may be earned either.
		assertEquals(1, Journal.of("advancement").size(), "awarded once");
	}
}
