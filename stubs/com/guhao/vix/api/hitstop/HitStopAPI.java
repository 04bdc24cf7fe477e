// Stand-in for VIX's HitStopAPI (com.guhao.vix.api.hitstop): hit-stop lengths registered per attack animation.
package com.guhao.vix.api.hitstop;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

public final class HitStopAPI {
	private static final Map<AnimationManager.AnimationAccessor<? extends StaticAnimation>, Integer> FRAMES = new HashMap<>();

	private HitStopAPI() {
	}

	/** The animation's hits freeze the attacker's animation for {@code frames} frames; a later call replaces it. */
	public static void register(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, int frames) {
		FRAMES.put(Objects.requireNonNull(animation, "animation"), Math.max(0, frames));
	}
}
