package com.welvotec.bloodseeker.api.skill;

import org.jetbrains.annotations.Nullable;

/**
 * Crazy Combo leaf nodes. Carries the four variants
 * (base/chase/finish/finish-no-chase), the chase cap, threshold
 * configuration, and the earliest finishing phase.
 */
public interface ICrazyComboNode {
	/**
	 * Any variant may be null, so callers must check before using it.
	 */
	@Nullable SubComboNode getCcBase();
	@Nullable SubComboNode getCcChase();
	@Nullable SubComboNode getCcFinish();
	@Nullable SubComboNode getCcFinishNoChase();
	int getCcMaxChases();
	float getCcRequiredMash();
	float getCcBaseRequiredMash();
	float getCcWindowStart();
	/**
	 * Finishing is not offered before this phase, even when the mash requirement is met.
	 */
	int getCcFinishMinPhase();
}
