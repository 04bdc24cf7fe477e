/*
 * Checks the innate skill's spirit gauge on one shared host: blade hits fill the gauge, the spirit
 * level multiplies blade damage, RED runs out into YELLOW, and the gauge holds at 200. Hits are
 * made with key1 (a left click) on summoned zombies and read back from the journal's hurt lines
 * through bladeHits. The first test is @Order(1) and the second has no @Order, so OrderAnnotation
 * runs it afterwards, starting from the gauge and level the first one left.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill.SpiritLevel;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpiritGaugeTest {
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

	private static void key1(int ticksAfter) {
		host.run("press mouse.left");
		host.run("release mouse.left");
		host.tick(ticksAfter);
	}

	// the damage the player's own blade dealt (the eyes' magic left out)
	private static List<String> bladeHits() {
		// The damage is cut from between " took " (six characters, hence the + 6) and " (player":
		// a line ending in " took 7.8 (player by player#1)" gives "7.8".
		return Journal.of("hurt").stream().filter(text -> text.contains("(player by player#1)"))
				.map(text -> text.substring(text.indexOf(" took ") + 6, text.indexOf(" (player"))).toList();
	}

	@Test
	@Order(1)
	void hitsFillTheGaugeLevelsMultiplyDamageAndRedRunsOut() {
		assertEquals(SpiritLevel.RED, BloodSeekerInnateSkill.getSpiritLevel(container));
		host.run("/summon zombie 0.5 1 3");
		Journal.clear();
		key1(15);
		// both phases of the red attack hit: 6 x 1.30 each, and 27 + 0.78 gauge each
		assertEquals(List.of("7.8", "7.8"), bladeHits());
		// Two phases at 27 + 0.78 each give 2 x 27.78 = 55.56.
		assertEquals(55.56F, container.getResource(), 0.01F);
		// 1200 ticks let the first awakening's RED run out; the two S2C packets must be the only
		// bloodseeker packets since the journal was last cleared.
		host.tick(1200);
		assertEquals(SpiritLevel.YELLOW, BloodSeekerInnateSkill.getSpiritLevel(container));
		assertEquals(List.of("S2C bloodseeker:network SPSkyEyeState -> tracking_entity_and_self(Dev#1) [Dev]",
				"S2C bloodseeker:network SPRedWeather -> tracking_entity_and_self(Dev#1) [Dev]"),
				Journal.of("packet").stream().filter(text -> text.startsWith("S2C bloodseeker")).toList());
		host.run("/summon zombie 0.5 1 3");
		Journal.clear();
		key1(15);
		// At YELLOW the same 6 base damage lands once for 6.9, a multiplier of 1.15.
		assertEquals(List.of("6.9"), bladeHits());
		// The gauge gains 27 + 0.69 = 27.69, the same 27 plus a tenth of the damage as at RED.
		assertEquals(55.56F + 27.69F, container.getResource(), 0.01F);
	}

	@Test
	void gaugeStopsAtTwoHundred() {
		// Four zombies and 100 ticks come before the swings, so the hits keep landing.
		for (int i = 0; i < 4; i++) {
			host.run("/summon zombie 0.5 1 3");
		}
		host.tick(100);
		// Swings until the gauge reaches 190, with a cap of 20 swings so the loop ends if hits
		// stop landing; the two extra swings after it would pass 200 if nothing stopped the gauge.
		for (int i = 0; i < 20 && container.getResource() < 190.0F; i++) {
			key1(20);
		}
		key1(20);
		key1(20);
		// No tolerance is given, so the gauge must be exactly 200.
		assertEquals(200.0F, container.getResource());
	}
}
