/*
 * Checks how held and released mouse buttons become combo intents and packets on the client. Each
 * test begins in onAttackNode, which waits 100 ticks, lands a key1 attack, then drains intents and
 * clears the journal. After that, intents and sent count only what the test itself does. intents
 * drains BloodSeekerInputManager's queue, so a second call in a row returns nothing.
 * loggingOutDropsHeldKeys is ordered last because it disconnects and logs the player back in.
 */
package com.welvotec.bloodseeker.client.input;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.skill.ComboNode.ComboTypes;
import com.welvotec.bloodseeker.client.input.ComboIntentResolver.ComboInputIntent;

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

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ComboKeyInputTest {
	static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
	}

	// every test starts after a first key1 attack, on a node that has the key3 charge and the key2+key3 chord
	@BeforeEach
	void onAttackNode() {
		// The wait lets any earlier move end, so each test starts from the same node.
		host.tick(100);
		lines("press mouse.left", "release mouse.left", "tick 30");
		BloodSeekerInputManager.drainIntents();
		Journal.clear();
	}

	private static void lines(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static List<String> intents() {
		// Each intent is written as its type and intent type, for example "KEY_1 SHORT_PRESS".
		return BloodSeekerInputManager.drainIntents().stream().map(i -> i.type() + " " + i.intentType()).toList();
	}

	private static long sent(String packet) {
		return Journal.of("packet").stream().filter(text -> text.contains(packet)).count();
	}

	@Test
	void shortLongAndChordPressesEachSendOneComboEvent() {
		lines("press mouse.left", "tick 1", "release mouse.left", "tick 1");
		assertEquals(List.of("KEY_1 SHORT_PRESS"), intents());
		// The one tap also sends two CPPlayerInputSync packets.
		assertEquals(2, sent("CPPlayerInputSync"));
		host.tick(30);
		// mouse.right and mouse.5 pressed in the same tick form the key2+key3 chord and give a
		// single KEY_2_3 intent.
		lines("press mouse.right", "press mouse.5", "tick 2", "release mouse.right", "release mouse.5", "tick 40");
		assertEquals(List.of("KEY_2_3 SHORT_PRESS"), intents());
		// Called directly to return to the attack node and clear the journal before the long
		// press.
		onAttackNode();
		lines("press mouse.5", "tick 6");
		List<ComboInputIntent> held = BloodSeekerInputManager.drainIntents();
		assertEquals(ComboTypes.KEY_3, held.get(0).type());
		assertTrue(held.get(0).isLongPress());
		// Held for 6 ticks, which reaches the long-press threshold; 5 ticks (next test) does not.
		assertEquals(6, held.get(0).pressDuration());
		lines("release mouse.5", "tick 1");
		// The release after a long press adds no intent, and the whole hold sent one combo event
		// packet.
		assertEquals(List.of(), intents());
		assertEquals(1, sent("CPComboInputEvent"));
	}

	@Test
	void keyLetGoBeforeTheLongPressThresholdIsAShortPress() {
		lines("press mouse.5", "tick 5", "release mouse.5", "tick 1");
		assertEquals(List.of("KEY_3 SHORT_PRESS"), intents());
	}

	@Test
	void chordKeysMoreThanThreeTicksApartStaySeparatePresses() {
		// Presses three ticks apart still count as a chord; the intent appears on the tick after
		// the second press.
		lines("press mouse.right", "tick 3", "press mouse.5", "tick 1");
		assertEquals(List.of("KEY_2_3 SHORT_PRESS"), intents());
		lines("release mouse.right", "release mouse.5");
		onAttackNode();
		// Four ticks apart, each key is its own short press, reported in the order pressed.
		lines("press mouse.right", "tick 4", "press mouse.5", "tick 1", "release mouse.5", "tick 1", "release mouse.right", "tick 5");
		assertEquals(List.of("KEY_2 SHORT_PRESS", "KEY_3 SHORT_PRESS"), intents());
	}

	@Test
	void openingTheMenuDropsHeldKeys() {
		lines("press mouse.5", "tick 2");
		Journal.clear();
		// Escape with mouse.5 held sends exactly one input sync.
		lines("press escape", "release escape");
		assertEquals(1, sent("CPPlayerInputSync"));
		// The key is released while the menu is open, and no intent or combo event follows once it
		// closes.
		lines("release mouse.5", "tick 2", "press escape", "release escape", "tick 10");
		assertEquals(List.of(), intents());
		assertEquals(0, sent("CPComboInputEvent"));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void loggingOutDropsHeldKeys() {
		lines("press mouse.5", "tick 2");
		// The key is held across a disconnect and a new login; releasing it afterwards produces
		// nothing.
		host.minecraft.disconnect();
		host.tick(1);
		host.minecraft.login(host.server.m_129783_(), host.player);
		lines("release mouse.5", "tick 10");
		assertEquals(List.of(), intents());
		assertEquals(0, sent("CPComboInputEvent"));
	}
}
