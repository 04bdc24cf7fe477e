package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SpiritGaugeVisualsTest {
	@Test
	void regenerationShimmerEasesInOverEightTicksAndOutOverTwelveWithoutJumpsWhenItFlips() {
		SpiritGaugeVisuals.RegenerationTransition shimmer = new SpiritGaugeVisuals.RegenerationTransition();
		// regenerating until tick 100: the ease starts on the first frame and needs 8 ticks
		assertEquals(0.0F, shimmer.intensityAt(100.0D, 10.0D));
		assertEquals(0.5F, shimmer.intensityAt(100.0D, 14.0D), 1.0E-6F);
		// the expiry passes: it fades out from full over 12 ticks (the flip frame still shows the old value)
		assertEquals(1.0F, shimmer.intensityAt(100.0D, 101.0D), 1.0E-6F);
		// Six of the twelve fade-out ticks after 101 leave half.
		assertEquals(0.5F, shimmer.intensityAt(100.0D, 107.0D), 1.0E-6F);
		// regenerating again half-way: the fade-in starts from 0.5, not from zero
		assertEquals(0.5F, shimmer.intensityAt(200.0D, 107.0D), 1.0E-6F);
		// The fade-in runs from 0.5 to 1 over 8 ticks: 0.5 + 0.5 * 4 / 8 = 0.75.
		assertEquals(0.75F, shimmer.intensityAt(200.0D, 111.0D), 1.0E-6F);
		// Each channel moves 0.502 of the way: 255 * 0.502 rounds to 0x80 and 0x80 * 0.502 to
		// 0x40; alpha stays 0xFF.
		assertEquals(0xFF804080, SpiritGaugeVisuals.blendColor(0xFF000000, 0xFFFF80FF, 0.502F));
	}
}
