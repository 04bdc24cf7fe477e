/*
 * Checks the chord of key2 and key5 that follows a left-click attack near three zombies. With the
 * gauge left full, it voids a hit and lets a further key5 press chain the finisher. With the gauge
 * emptied, only the normal slash plays and the hit lands. Both tests share the host and patch from
 * @BeforeAll, so each setup waits 100 ticks and sets the drawn state first. The Journal is cleared
 * just before the chord, so played() lists only the animations from the chord onward.
 */
package com.welvotec.bloodseeker.api.animation;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class ForesightTest {
	static ExampleHost host;
	static ServerPlayerPatch patch;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		host.tick(5);
	}

	private static void lines(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	// drawn, a red attack on three zombies in front (it fills the gauge, unless emptied), then key2+key3 together
	private static void chordAfterAnAttack(boolean emptyGauge) {
		// Puts 100 ticks between this setup and whatever the previous test left on the shared
		// host.
		host.tick(100);
		BloodSeekerInnateSkill.setSheathedState(patch, false);
		lines("/summon zombie 0.5 1 3", "/summon zombie 0.5 1 3", "/summon zombie 0.5 1 3", "press mouse.left", "release mouse.left", "tick 25");
		if (emptyGauge) {
			// Spends the innate skill's whole resource, so the chord finds the gauge empty.
			BloodSeekerInnateSkill.tryConsumeSpiritResource(patch, patch.getSkill(SkillSlots.WEAPON_INNATE).getResource());
		}
		Journal.clear();
		lines("press mouse.right", "press mouse.5", "tick 2", "release mouse.right", "release mouse.5", "tick 4");
	}

	/**
	 * Keeps the server-player animation entries and cuts each one to the text after its last
	 * slash. An entry with no slash is kept whole, since lastIndexOf returns -1.
	 */
	private static List<String> played() {
		return Journal.of("animation").stream().filter(text -> text.startsWith("server player"))
				.map(text -> text.substring(text.lastIndexOf('/') + 1)).toList();
	}

	@Test
	void foresightVoidsAnAttackInItsWindowAndKey3FollowsWithTheFinisher() {
		chordAfterAnAttack(false);
		float health = host.player.m_21223_();
		host.run("/damage Dev 4 by @e[type=zombie,limit=1,sort=nearest]");
		// Unchanged health shows the hit fell inside the foresight window and was voided.
		assertEquals(health, host.player.m_21223_());
		assertTrue(Journal.of("effect").stream().anyMatch(text -> text.contains("+ bloodseeker:attack_invalidation")));
		lines("tick 15", "press mouse.5", "release mouse.5", "tick 5");
		assertEquals(List.of("foresight_whirl_slash", "hunter_longsword_combat_rt_4"), played());
	}

	@Test
	void withoutGaugeTheNormalSlashHasNoWindow() {
		chordAfterAnAttack(true);
		float health = host.player.m_21223_();
		host.run("/damage Dev 4 by @e[type=zombie,limit=1,sort=nearest]");
		assertTrue(host.player.m_21223_() < health);
		lines("tick 15", "press mouse.5", "release mouse.5", "tick 5");
		assertEquals("foresight_whirl_slash_normal", played().get(0));
		assertFalse(played().contains("hunter_longsword_combat_rt_4"));
	}
}
