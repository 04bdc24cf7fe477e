package com.welvotec.bloodseeker.api.skill;

import org.jetbrains.annotations.Nullable;

/**
 * Leaf nodes that split into a tap variant and a hold variant after a windup.
 */
public interface ITapHoldNode {
	/**
	 * Either variant may be null; the choice is made only after the windup ticks pass.
	 */
	@Nullable SubComboNode getTap();
	@Nullable SubComboNode getHold();

	/**
	 * Number of windup ticks before the tap or hold variant is chosen.
	 */
	int getWindupDurationTicks();
}
