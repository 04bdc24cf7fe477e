// Stand-in for VIX's HitStopAPI (com.guhao.vix.api.hitstop): hit-stop lengths registered per attack animation.
package com.guhao.vix.api.hitstop;

import java.util.Objects;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class HitStopAPI {
	private HitStopAPI() {
	}

	/** The animation's hits freeze the attacker's animation for {@code frames} frames (no hit-stop is played here). */
	public static void register(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, int frames) {
		Objects.requireNonNull(animation, "animation");
	}
}
