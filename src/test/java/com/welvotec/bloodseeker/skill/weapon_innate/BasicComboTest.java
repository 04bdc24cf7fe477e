/*
 * Drives the hunter longsword's basic combo by key presses on a shared host, where each test
 * begins drawn and idle at YELLOW, and compares the animations the server played, trimmed to short
 * names.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class BasicComboTest {
	static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	// drawn, idle for 100 ticks, at the given level
	private static void idleAt(SpiritLevel level) {
		host.tick(100);
		// The state is set on the server patch, then one tick lets it take effect before the
		// journal is cleared.
		BloodSeekerInnateSkill.setSheathedState(EpicFightCapabilities.getServerPlayerPatch(host.player), false);
		BloodSeekerInnateSkill.setSpiritLevelState(EpicFightCapabilities.getServerPlayerPatch(host.player), level);
		host.tick(1);
		Journal.clear();
	}

	@BeforeEach
	void yellow() {
		idleAt(SpiritLevel.YELLOW);
	}

	private static void press(String key, int ticksAfter) {
		host.run("press " + key);
		host.run("release " + key);
		host.tick(ticksAfter);
	}

	private static List<String> played() {
		// Keeps only server player lines and shortens each, e.g. ".../hunter_longsword_combat_yy"
		// to "combat_yy".
		return Journal.of("animation").stream().filter(text -> text.startsWith("server player"))
				.map(text -> text.substring(text.lastIndexOf('/') + 1).replace("hunter_longsword_", "")).toList();
	}

	@Test
	void key1WalksTheLeftChainAndKey2TheRightChain() {
		// Four key1 presses walk combat_y to combat_yyyy; after that, key2 continues from
		// combat_yyy and ends in combat_yyyy_yyy.
		for (int i = 0; i < 4; i++) {
			press("mouse.left", 20);
		}
		host.tick(20);
		press("mouse.right", 20);
		press("mouse.right", 20);
		press("mouse.right", 20);
		assertEquals(List.of("combat_y", "combat_yy", "combat_yyy", "combat_yyyy", "combat_yyy", "combat_yyyy", "combat_yyyy_yyy"), played());
	}

	@Test
	void idleOpenerOnlyAfterSixtyTicksWithoutAttacking() {
		// Only 40 ticks pass after the first attack, short of sixty, so the second press continues
		// the chain with combat_yy.
		press("mouse.left", 40);
		press("mouse.left", 20);
		assertEquals(List.of("combat_y", "combat_yy"), played());
	}

	@Test
	void movingWhileSheathedDrawSlashesInsteadOfDrawing() {
		// Sheathed and moving, key1 plays sheathing_combat_y and leaves the blade drawn.
		BloodSeekerInnateSkill.setSheathedState(EpicFightCapabilities.getServerPlayerPatch(host.player), true);
		host.run("press w");
		host.tick(2);
		press("mouse.left", 5);
		host.run("release w");
		host.tick(20);
		assertEquals(List.of("sheathing_combat_y"), played());
		assertFalse(BloodSeekerInnateSkill.isSheathed(EpicFightCapabilities.getServerPlayerPatch(host.player)));
	}
}
