package com.welvotec.bloodseeker.api.skill;

import javax.annotation.Nullable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * A variant of a leaf node (tap/hold, base/extend, crazy-combo stage). It starts with its owner's
 * children, so the combo continues from the variant the way it would from the owner.
 */
public class SubComboNode extends ComboNode {
	public SubComboNode(ComboNode owner, @Nullable AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
		super(animation);
		owner.copyChildrenTo(this);
	}
}
