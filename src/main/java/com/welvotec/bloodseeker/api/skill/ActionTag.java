package com.welvotec.bloodseeker.api.skill;

/**
 * Combat actions that can appear in combo chains.
 */

public enum ActionTag {
	/**
	 * The trailing numbers match ordinal(); reordering or inserting constants shifts every ordinal
	 * after them.
	 */
	NONE,				// 0
	RAPID_SLASH,		// 1
	RISING_STAR,		// 2
	VOID_SLASH,			// 3
	AERIAL_CLEAVE,		// 4
	SACRIFICE,			// 5
	BLOOD_JUDGEMENT,	// 6
	UPPER_SLASH_TAP,	// 7
	UPPER_SLASH_HOLD,	// 8
	/** Combo path 1, hit 4. */
	COMBO_A_4,			// 9
	/** Combo path 2, hit 1. */
	COMBO_B_1,			// 10
	/** Combo path 3 crazy combo base node. */
	COMBO_C_BASE,		// 11
	/** Combo path 3 crazy combo chase node. */
	COMBO_C_CHASE,		// 12
	/** Combo path 3 crazy combo finisher. */
	COMBO_C_FINISH,		// 13
	/** Combo path 3 crazy combo finisher without chase. */
	COMBO_C_FINISH_NO_CHASE,// 14
	/** Aerial combo path 1, hit 1. */
	AERIAL_RAVE_A1,		// 15
	/** Aerial combo path 1, hit 2. */
	AERIAL_RAVE_A2,		// 16
	/** Aerial combo path 1, hit 3. */
	AERIAL_RAVE_A3,		// 17
	/** Aerial combo path 2, hit 1. */
	AERIAL_RAVE_B1,		// 18
	/** Aerial combo path 2, hit 2. */
	AERIAL_RAVE_B2,		// 19
	/** Combo path 1, hit 1. */
	COMBO_A_1,			// 20
	/** Combo path 1, hit 2. */
	COMBO_A_2,			// 21
	/** Combo path 1, hit 3. */
	COMBO_A_3,			// 22
	/**
	 * Append new tags after COMBO_A_3 to keep existing ordinals stable.
	 */
	;
}
