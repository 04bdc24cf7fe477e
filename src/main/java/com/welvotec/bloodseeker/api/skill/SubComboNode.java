package com.welvotec.bloodseeker.api.skill;

/**
 * A variant of a leaf node (tap/hold, base/extend, crazy-combo stage).
 */
public class SubComboNode extends ComboNode {
	protected SubComboNode() {
		// Registers like any node, so it also takes the next id.
		super(null);
	}
}
