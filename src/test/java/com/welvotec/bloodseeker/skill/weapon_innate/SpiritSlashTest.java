/*
 * Checks the key3 (mouse.5) spirit slashes on one shared host. At YELLOW, four slashes play rt_1
 * to rt_4, each costs more gauge than the last, the fourth raises the level to RED, and key3 again
 * inside the finisher's window turns into the red whirlwind. With too little gauge, key3 plays the
 * no-spirit slash, and a second key3 plays nothing and costs nothing. The class sets no method
 * order, and each test begins with 100 ticks and sets its own level or gauge.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class SpiritSlashTest {
	static ExampleHost host;
	static ServerPlayerPatch patch;
	static SkillContainer container;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		patch = EpicFightCapabilities.getServerPlayerPatch(host.player);
		container = patch.getSkill(SkillSlots.WEAPON_INNATE);
		host.tick(5);
	}

	private static void press(String key, int ticksAfter) {
		host.run("press " + key);
		host.run("release " + key);
		host.tick(ticksAfter);
	}

	/**
	 * Keeps server player animations by their last path segment with "hunter_longsword_combat_"
	 * removed, so an id ending in /hunter_longsword_combat_rt_1 reads "rt_1".
	 */
	private static List<String> played() {
		return Journal.of("animation").stream().filter(text -> text.startsWith("server player"))
				.map(text -> text.substring(text.lastIndexOf('/') + 1).replace("hunter_longsword_combat_", "")).toList();
	}

	@Test
	void key3WalksTheSpiritSlashesPayingForEachAndTheFinisherRaisesTheLevel() {
		host.tick(100);
		// Level and gauge are set here so the test does not depend on what the other test left.
		BloodSeekerInnateSkill.setSpiritLevelState(patch, SpiritLevel.YELLOW);
		for (int i = 0; i < 6; i++) {
			host.run("/summon zombie 0.5 1 3");
		}
		// Four key1 swings at six zombies fill the gauge enough to pay for all four slashes.
		for (int i = 0; i < 4; i++) {
			press("mouse.left", 25);
		}
		Journal.clear();
		// The list starts with the gauge before the first slash and gets one entry after each
		// slash, so each pair of neighbours gives one slash's cost.
		List<Float> gauge = new ArrayList<>(List.of(container.getResource()));
		for (int slash = 0; slash < 3; slash++) {
			// The first two slashes get 25 ticks and the third 40 before the next key3.
			press("mouse.5", slash < 2 ? 25 : 40);
			gauge.add(container.getResource());
		}
		press("mouse.5", 22);
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(container));
		gauge.add(container.getResource());
		assertEquals(List.of("rt_1", "rt_2", "rt_3", "rt_4"), played());
		for (int slash = 0; slash < 4; slash++) {
			// The costs are 15 + 5 × slash: 15, 20, 25 and 30, or 90 in all.
			assertEquals(15.0F + 5.0F * slash, gauge.get(slash) - gauge.get(slash + 1), 0.01F);
		}
		// at RED, key3 inside the finisher's contact-to-recovery window becomes the red whirlwind
		press("mouse.5", 20);
		assertEquals(List.of("rt_1", "rt_2", "rt_3", "rt_4", "red_gauge_whirlwind_slash"), played());
	}

	@Test
	void aShortGaugeTakesTheNoSpiritSlashWhichEndsTheChain() {
		host.tick(100);
		// This leaves 10 in the gauge, less than the 15 the first slash costs.
		BloodSeekerInnateSkill.tryConsumeSpiritResource(patch, container.getResource() - 10.0F);
		float before = container.getResource();
		Journal.clear();
		press("mouse.5", 25);
		press("mouse.5", 25);
		assertEquals(List.of("rt_1_no_spirit"), played());
		// The no-spirit slash takes no gauge.
		assertEquals(before, container.getResource(), 0.01F);
	}
}
