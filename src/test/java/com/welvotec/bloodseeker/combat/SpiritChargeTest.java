/*
 * Drives a server through ExampleHost to check the spirit charge of the Blood Seeker. Before each
 * test, key3 (mouse.5) is held for 8 ticks after a first key1 attack. Tests run in @Order on one
 * shared host, so each starts from wherever the previous one left the player. Speed is checked
 * against walkSpeed, read once at start. While charging, walkSpeed is scaled by
 * SpiritChargeTiming.MOVEMENT_MULTIPLIER, and it must come back unchanged whenever the charge
 * ends.
 */
package com.welvotec.bloodseeker.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

// the blade is drawn (the first awakening); a first key1 attack leaves the combo on a node whose key3 hold charges
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpiritChargeTest {
	static ExampleHost host;
	/**
	 * Read after 5 ticks, before any charge exists, so it is the baseline every test expects
	 * restored once the charge stops.
	 */
	static double walkSpeed;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
		walkSpeed = host.player.m_21133_(Attributes.f_22279_);
	}

	@BeforeEach
	void holdKey3AfterAnAttack() {
		host.tick(100);
		BloodSeekerInnateSkill.setSheathedState(EpicFightCapabilities.getServerPlayerPatch(host.player), false);
		host.run("press mouse.left");
		host.run("release mouse.left");
		// Waiting 30 ticks and then clearing the journal limits played() and the sound log to what
		// follows the key3 press, so index 0 of played() is the charging clip.
		host.tick(30);
		Journal.clear();
		host.run("press mouse.5");
		host.tick(8);
	}

	private static boolean charging() {
		return SpiritChargeController.isCharging(EpicFightCapabilities.getServerPlayerPatch(host.player));
	}

	private static List<String> played() {
		// Keeps only animation lines for the server player and cuts everything up to the last '/',
		// so a path ending in /longsword_charging compares as the bare name.
		return Journal.of("animation").stream().filter(text -> text.startsWith("server player"))
				.map(text -> text.substring(text.lastIndexOf('/') + 1)).toList();
	}

	@Test
	@Order(1)
	void holdingKey3ChargesSlowlyAndLettingGoAfterTheFullChargeSlashesAtStage4() {
		assertTrue(charging());
		assertEquals(walkSpeed * SpiritChargeTiming.MOVEMENT_MULTIPLIER, host.player.m_21133_(Attributes.f_22279_), 1.0E-6);
		// the charging clip lasts 2.75 s, where stage 4 starts; the hold that follows it counts as the full charge
		host.tick(70);
		host.run("release mouse.5");
		// The 3 ticks after release let the slash start before charging() and the speed are
		// checked.
		host.tick(3);
		assertFalse(charging());
		assertEquals(walkSpeed, host.player.m_21133_(Attributes.f_22279_), 1.0E-6);
		List<String> played = played();
		assertEquals("longsword_charging", played.get(0));
		// Only the last clip is pinned, so stage clips played between the charge and the stage 4
		// slash do not fail the test.
		assertEquals("hunter_longsword_combat_rt_4", played.get(played.size() - 1));
		assertTrue(Journal.of("sound").stream().anyMatch(sound -> sound.startsWith("bloodseeker:charge_done")), Journal.of("sound").toString());
	}

	@Test
	@Order(2)
	void swappingTheWeaponCancelsTheCharge() {
		assertTrue(charging());
		// hotbar slot 2 is empty; then back to the blade in slot 1
		for (String line : new String[] {"press 2", "release 2", "tick 2", "press 1", "release 1", "release mouse.5"}) {
			host.run(line);
		}
		host.tick(10);
		assertFalse(charging());
		assertEquals(walkSpeed, host.player.m_21133_(Attributes.f_22279_), 1.0E-6);
		// Apart from clips named empty, only the charging clip was played, so letting go of key3
		// after the swap starts no slash.
		assertEquals(List.of("longsword_charging"), played().stream().filter(name -> !name.equals("empty")).toList());
	}

	@Test
	@Order(3)
	void dyingCancelsTheCharge() {
		assertTrue(charging());
		// 1000 damage kills the player, and the charge is already over when the command returns,
		// with no tick in between.
		host.run("/damage Dev 1000");
		assertFalse(charging());
		assertEquals(walkSpeed, host.player.m_21133_(Attributes.f_22279_), 1.0E-6);
	}
}
