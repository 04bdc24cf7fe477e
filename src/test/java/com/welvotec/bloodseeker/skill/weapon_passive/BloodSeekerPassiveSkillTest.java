package com.welvotec.bloodseeker.skill.weapon_passive;

import static org.junit.jupiter.api.Assertions.*;


import java.nio.file.Path;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

/** The passive life steal: each hit of the owner heals a share of its damage, capped per hit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BloodSeekerPassiveSkillTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(20);
	}

	/** Hurt to 10 health, one slash at a fresh zombie; the expected heal is summed over the hits the journal shows. */
	private static float slashAndExpectHeal(float ratio, float cap) {
		host.run("/summon zombie 0.5 1 2.5");
		host.run("/damage @p 10");
		// Each call first brings the player to 10, so the heal is measured from a known value.
		assertEquals(10.0F, host.player.m_21223_());
		Journal.clear();
		for (String line : new String[] {"press mouse.left", "tick 1", "release mouse.left", "tick 56"}) {
			host.run(line);
		}
		float heal = 0.0F;
		for (String text : Journal.of("hurt")) {
			// Only zombie hits by a player count. The third space-separated word is the damage,
			// and the ratio is applied before the per-hit cap, e.g. 7.8 x 0.08 = 0.624, under a
			// cap of 1.
			if (text.startsWith("zombie") && text.contains(" by player#")) {
				heal += Math.min(cap, Float.parseFloat(text.split(" ")[2]) * ratio);
			}
		}
		assertTrue(heal > 0.0F, "the slash hits");
		return heal;
	}

	@Test
	@Order(1)
	void eachHitHealsEightPercentOfItsDamage() {
		float expected = slashAndExpectHeal(0.08F, 1.0F);
		assertEquals(10.0F + expected, host.player.m_21223_(), 0.05F);
	}
}
