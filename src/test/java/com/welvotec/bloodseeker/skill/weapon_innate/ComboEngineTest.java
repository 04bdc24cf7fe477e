/*
 * Tests the combo engine's track, prompt, input buffer and packet checks for key1 on the red
 * chain, on one shared host. Each test first idles for 100 ticks with a cleared journal, and the
 * forged-packet test runs last. Results are read from the server animation lines in the journal
 * and from the prompt value in the client player's innate skill data.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.api.skill.ComboNode.ComboTypes;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.client.CPComboInputEvent;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

// the player holds the blade drawn at the RED level (the first awakening), so key1 walks the red chain
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ComboEngineTest {
	/**
	 * Last path parts of the first two animations on the red chain.
	 */
	static final String RED_1 = "red_gauge_attack_1", RED_2 = "mow_lawn";
	static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	@BeforeEach
	void idle() {
		// 100 idle ticks, more than the 85 after which the track is shown to start over.
		host.tick(100);
		Journal.clear();
	}

	private static void key1(int ticksAfter) {
		host.run("press mouse.left");
		host.run("release mouse.left");
		host.tick(ticksAfter);
	}

	// the animations the server played for the player, by their last path part
	private static List<String> played() {
		return Journal.of("animation").stream().filter(text -> text.startsWith("server player"))
				.map(text -> text.substring(text.lastIndexOf('/') + 1)).toList();
	}

	/**
	 * Id of the animation that the next key1 press would play, as the client's skill data shows
	 * it.
	 */
	private static int prompt() {
		return EpicFightCapabilities.getPlayerPatch(host.minecraft.f_91074_).getSkill(SkillSlots.WEAPON_INNATE).getDataManager()
				.getDataValue(BloodSeekerSkillDataKeys.PROMPT_ATTACK.get());
	}

	@Test
	void comboInputPlaysTheNextNodeAndThePromptShowsTheOneAfter() {
		assertEquals(BloodSeekerAnimations.RED_GAUGE_ATTACK_1.id(), prompt());
		key1(1);
		assertEquals(List.of(RED_1), played());
		host.tick(30);
		// After RED_1 plays, the prompt moves on to MOW_LAWN.
		assertEquals(BloodSeekerAnimations.MOW_LAWN.id(), prompt());
		key1(30);
		assertEquals(List.of(RED_1, RED_2), played());
	}

	@Test
	void trackStartsOverAfterItsResetWindow() {
		// 85 ticks after the first press the track has reset, so the second press plays RED_1
		// again.
		key1(85);
		key1(10);
		assertEquals(List.of(RED_1, RED_1), played());
	}

	@Test
	void pressDuringAnAttackWaitsForTheRecoveryUnlessItsBufferExpires() {
		// A press 3 ticks into RED_1 is held and plays RED_2 once the recovery comes, within 20
		// ticks.
		key1(3);
		key1(1);
		assertEquals(List.of(RED_1), played());
		host.tick(20);
		assertEquals(List.of(RED_1, RED_2), played());
		host.tick(100);
		Journal.clear();
		// With a 4-tick buffer, a press made 3 ticks in expires before the recovery, so only RED_1
		// plays; the finally block puts 12 back for the other tests.
		BloodSeekerConfig.INPUT_BUFFER_DURATION_TICKS.set(4);
		try {
			key1(3);
			key1(30);
		} finally {
			BloodSeekerConfig.INPUT_BUFFER_DURATION_TICKS.set(12);
		}
		assertEquals(List.of(RED_1), played());
	}

	// forged packets: a repeated or older sequence number and values out of range are dropped (last: the client's own
	// sequence numbers are behind afterwards)
	@Test
	@Order(Integer.MAX_VALUE)
	void staleOrOutOfRangeInputsAreDropped() {
		int key1 = ComboTypes.KEY_1.universalOrdinal();
		// The last argument is the sequence number; this first packet, numbered 1_000_000, plays
		// RED_1.
		BloodSeekerNetwork.sendToServer(new CPComboInputEvent(key1, 1, Long.MAX_VALUE, false, 0, List.of(), 0, 1_000_000));
		host.tick(100);
		// Dropped: a repeat of 1_000_000 and the older 999_999; the next three each change one
		// other value (1201, 60_001, key ordinal -1).
		BloodSeekerNetwork.sendToServer(new CPComboInputEvent(key1, 1, Long.MAX_VALUE, false, 0, List.of(), 0, 1_000_000));
		BloodSeekerNetwork.sendToServer(new CPComboInputEvent(key1, 1, Long.MAX_VALUE, false, 0, List.of(), 0, 999_999));
		BloodSeekerNetwork.sendToServer(new CPComboInputEvent(key1, 1201, Long.MAX_VALUE, false, 0, List.of(), 0, 1_000_001));
		BloodSeekerNetwork.sendToServer(new CPComboInputEvent(key1, 1, 60_001, false, 0, List.of(), 0, 1_000_002));
		BloodSeekerNetwork.sendToServer(new CPComboInputEvent(-1, 1, Long.MAX_VALUE, false, 0, List.of(), 0, 1_000_003));
		host.tick(100);
		assertEquals(List.of(RED_1), played());
		// A newer sequence number is accepted, and with the track reset after the idle ticks,
		// RED_1 plays again.
		BloodSeekerNetwork.sendToServer(new CPComboInputEvent(key1, 1, Long.MAX_VALUE, false, 0, List.of(), 0, 1_000_004));
		host.tick(5);
		assertEquals(List.of(RED_1, RED_1), played());
	}
}
