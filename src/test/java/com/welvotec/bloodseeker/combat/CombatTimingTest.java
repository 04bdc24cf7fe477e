/*
 * Unit checks of the pure timing functions in SpiritChargeTiming, EyeGuardTiming and
 * SpecialSheathTiming at and around their boundaries, with no host running.
 */
package com.welvotec.bloodseeker.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CombatTimingTest {
	@Test
	void spiritChargeStagesChangeAtTheirBoundaries() {
		// Just below STAGE_2_START is still stage 1, and each start constant is the first value of
		// its own stage. NaN falls back to stage 1.
		assertEquals(1, SpiritChargeTiming.stage(SpiritChargeTiming.STAGE_2_START - 0.001F));
		assertEquals(2, SpiritChargeTiming.stage(SpiritChargeTiming.STAGE_2_START));
		assertEquals(3, SpiritChargeTiming.stage(SpiritChargeTiming.STAGE_3_START));
		assertEquals(4, SpiritChargeTiming.stage(SpiritChargeTiming.STAGE_4_START));
		assertEquals(1, SpiritChargeTiming.stage(Float.NaN));
		// With true as its first argument, the release is stage 4 even at zero progress.
		assertEquals(4, SpiritChargeTiming.releaseStage(true, 0.0F, 3.0F));
		// the client may not claim more than 0.1 s beyond the server's own progress
		assertEquals(2, SpiritChargeTiming.validatedReleaseStage(7, 7, 1.0F, 1.0F / 3.0F, 3.0F));
		// When the first two arguments differ (7 against 8), even a claim of 1.0 yields only stage
		// 1.
		assertEquals(1, SpiritChargeTiming.validatedReleaseStage(7, 8, 1.0F, 0.0F, 3.0F));
	}

	@Test
	void eyeGuardStagesAndBlockReduction() {
		// PRECISION still holds at tick 3 and PERFECT begins at 4. BLOCK is reached by tick 10 and
		// INACTIVE by 110. The parry window covers tick 9 but not 10.
		assertEquals(EyeGuardTiming.Stage.PRECISION, EyeGuardTiming.stageAt(3));
		assertEquals(EyeGuardTiming.Stage.PERFECT, EyeGuardTiming.stageAt(4));
		assertEquals(EyeGuardTiming.Stage.BLOCK, EyeGuardTiming.stageAt(10));
		assertEquals(EyeGuardTiming.Stage.INACTIVE, EyeGuardTiming.stageAt(110));
		assertTrue(EyeGuardTiming.isParryWindow(9));
		assertFalse(EyeGuardTiming.isParryWindow(10));
		// A 10-damage hit is cut to 1 at tick 10 and passes uncut at tick 109. NaN damage gives 0.
		assertEquals(1.0F, EyeGuardTiming.damageAfterBlock(10.0F, 10), 1.0E-4F);
		assertEquals(10.0F, EyeGuardTiming.damageAfterBlock(10.0F, 109), 1.0E-4F);
		assertEquals(0.0F, EyeGuardTiming.damageAfterBlock(Float.NaN, 20));
	}

	@Test
	void iaiCounterDamageAndDrawWindow() {
		// Counter damage is 22 for 5 against 200, and a negative input gives 0. The draw window
		// includes DRAW_WINDOW_START and excludes DRAW_WINDOW_END.
		assertEquals(22.0F, SpecialSheathTiming.calculateCounterDamage(5.0F, 200.0F), 1.0E-4F);
		assertEquals(0.0F, SpecialSheathTiming.calculateCounterDamage(-1.0F, 200.0F));
		assertTrue(SpecialSheathTiming.canDraw(SpecialSheathTiming.DRAW_WINDOW_START));
		assertFalse(SpecialSheathTiming.canDraw(SpecialSheathTiming.DRAW_WINDOW_END));
	}
}
