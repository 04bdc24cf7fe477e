/*
 * Feeds DirectionTracker raw key states at given ticks and reads back which direction sequences it
 * matched, as a bit mask. Each bit is 1 shifted by a Sequence's ordinal. The two windows passed to
 * getMatchedSequencesMask set how far apart the presses may be and how long a match stays active.
 */
package com.welvotec.bloodseeker.client.input;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.conditions.DirectionalSequenceCondition.Sequence;
import org.junit.jupiter.api.Test;

class DirectionTrackerTest {
	// the common config's defaults: presses at most 5 ticks apart, the sequence active for 9 ticks
	static final int MATCH = 5;
	static final int ACTIVE = 9;
	/**
	 * Tests compare whole masks, so any other sequence matching at the same time would also fail
	 * them.
	 */
	static final int BACK_FORWARD = 1 << Sequence.BACK_FORWARD.ordinal();

	static DirectionTracker backThenForward(long back, long forward) {
		DirectionTracker tracker = new DirectionTracker();
		// The second flag down is the back key and the first is forward; the all-released update
		// at back + 1 ends the back press, so forward counts as a new press.
		tracker.update(false, true, false, false, back);
		tracker.update(false, false, false, false, back + 1);
		tracker.update(true, false, false, false, forward);
		return tracker;
	}

	@Test
	void aSequenceInsideTheWindowsMatchesOnePastThemDoesNot() {
		DirectionTracker tracker = backThenForward(100L, 105L);
		// Back at 100 and forward at 105 are 5 ticks apart, within MATCH; the match is active
		// through 105 + 9 = 114 and gone at 115.
		assertEquals(BACK_FORWARD, tracker.getMatchedSequencesMask(MATCH, ACTIVE, 114L));
		assertEquals(0, tracker.getMatchedSequencesMask(MATCH, ACTIVE, 115L));
		// Forward at 106 is 6 ticks after back, past MATCH, so nothing matches even at once.
		assertEquals(0, backThenForward(100L, 106L).getMatchedSequencesMask(MATCH, ACTIVE, 106L));
	}

	@Test
	void aHeldKeyIsOnePress() {
		DirectionTracker tracker = new DirectionTracker();
		tracker.update(true, false, false, false, 100L);
		// Still held at 102, this is the same press, so a single forward is no sequence.
		tracker.update(true, false, false, false, 102L);
		assertEquals(0, tracker.getMatchedSequencesMask(MATCH, ACTIVE, 102L));
		tracker.update(false, false, false, false, 103L);
		tracker.update(true, false, false, false, 104L);
		// After the release at 103, the press at 104 is a second forward press, 4 ticks after the
		// first.
		assertEquals(1 << Sequence.FORWARD_FORWARD.ordinal(), tracker.getMatchedSequencesMask(MATCH, ACTIVE, 104L));
	}
}
