package com.welvotec.bloodseeker.api.skill;

import org.jetbrains.annotations.Nullable;

/**
 * Leaf nodes that split into a base variant and an extend variant.
 */
public interface IHitExtendNode {
	/**
	 * Either variant may be null.
	 */
	@Nullable SubComboNode getBase();
	@Nullable SubComboNode getExtend();
}
