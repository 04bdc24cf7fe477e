/*
 * Checks the press interval that ComboIntentResolver puts on a KEY_1 press against the 60 s idle
 * limit. tap queues a press record and resolves it, then queues and resolves the matching release,
 * so each call leaves the state with no key held. All times start 1,000,000 ms past
 * InputClock.nowMillis, and each record takes the next InputClock sequence.
 */
package com.welvotec.bloodseeker.client.input;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.api.skill.ComboNode.ComboTypes;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.client.BloodSeekerKeyMappings;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;

class PressIntervalTest {
	// a press more than the server's 60 s after the last input carries no interval, so the server doesn't drop it
	@Test
	void aPressAfterAMinuteIdleCarriesNoInterval(@TempDir Path dir) {
		ExampleHost.start(dir);
		ComboInputSampler.ComboInputState state = new ComboInputSampler.ComboInputState();
		state.keyMapping = BloodSeekerKeyMappings.KEY1;
		long time = InputClock.nowMillis() + 1_000_000L;
		// The first press has no earlier input, so its interval is Long.MAX_VALUE.
		assertEquals(Long.MAX_VALUE, tap(state, time, 1).pressIntervalMs());
		// 500 ms is measured from the previous press, not the 499 ms from its release at time + 1.
		assertEquals(500L, tap(state, time + 500L, 2).pressIntervalMs());
		// 61,000 ms since the previous press is over 60 s, so no interval is carried.
		assertEquals(Long.MAX_VALUE, tap(state, time + 61_000L, 3).pressIntervalMs());
		// Exactly 60,000 ms (121,000 - 61,000) is still inside the limit and is reported.
		assertEquals(60_000L, tap(state, time + 121_000L, 4).pressIntervalMs());
	}

	private static ComboIntentResolver.ComboInputIntent tap(ComboInputSampler.ComboInputState state, long time, long tick) {
		state.eventQueue.add(new ComboInputSampler.InputEventRecord(true, time, tick, InputClock.nextSequence()));
		ComboIntentResolver.ComboInputIntent intent = ComboIntentResolver.detectPressRelease(new ComboInputSampler.ComboInputState[] {state},
				new ComboType[] {ComboTypes.KEY_1}, tick, null, new DirectionTracker(), false).get(0);
		state.eventQueue.add(new ComboInputSampler.InputEventRecord(false, time + 1L, tick, InputClock.nextSequence()));
		// The release is resolved in the same tick and its result is dropped; it clears the held
		// state before the next tap.
		ComboIntentResolver.detectPressRelease(new ComboInputSampler.ComboInputState[] {state}, new ComboType[] {ComboTypes.KEY_1}, tick, null, new DirectionTracker(), false);
		return intent;
	}
}
