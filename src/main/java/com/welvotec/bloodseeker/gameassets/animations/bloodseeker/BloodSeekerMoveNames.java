/*
 * Maps animation registry names to move name keys: build fills the map and nameKeyOf reads from
 * it. Several animations share one key where they are variants of the same move, such as the two
 * vertical slash entries. An accessor that is still null is skipped, so that animation simply has
 * no name. A ConcurrentHashMap lets lookups run on other threads while entries are being written.
 */
package com.welvotec.bloodseeker.gameassets.animations.bloodseeker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public final class BloodSeekerMoveNames {
	/**
	 * Keyed by registry name rather than by accessor object, so any accessor that reports the same
	 * registry name finds the same key.
	 */
	private static final Map<ResourceLocation, String> NAME_KEYS = new ConcurrentHashMap<>();

	private BloodSeekerMoveNames() {
	}

	public static void build() {
		// Order matters only for repeats: registering the same animation twice keeps the later
		// key, because put replaces the earlier entry.
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_Y, "move.bloodseeker.step_slash");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_SHEATHING_COMBAT_Y, "move.bloodseeker.draw_step_slash");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YY, "move.bloodseeker.vertical_slash");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY_YY, "move.bloodseeker.vertical_slash");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYY, "move.bloodseeker.thrust");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY_YYY, "move.bloodseeker.thrust");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_YYYY, "move.bloodseeker.rising_slash");

		// The variant without spirit shares spirit_slash_1 with RT_1, so both show the same move
		// name.
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1, "move.bloodseeker.spirit_slash_1");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_NO_SPIRIT, "move.bloodseeker.spirit_slash_1");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_YYY, "move.bloodseeker.spirit_thrust");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_1_YYY_RT2, "move.bloodseeker.spirit_slash_2");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_2, "move.bloodseeker.spirit_slash_2");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_3, "move.bloodseeker.spirit_slash_3");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_COMBAT_RT_4, "move.bloodseeker.spirit_slash_finisher");

		register(BloodSeekerAnimations.RED_GAUGE_WHIRLWIND_SLASH, "move.bloodseeker.red_gauge_whirlwind_slash");
		register(BloodSeekerAnimations.SPIRIT_CHARGING, "move.bloodseeker.spirit_charge");
		register(BloodSeekerAnimations.SPIRIT_CHARGE_HOLD, "move.bloodseeker.spirit_charge");

		register(BloodSeekerAnimations.RED_GAUGE_ATTACK_1, "move.bloodseeker.red_blade_slash");
		register(BloodSeekerAnimations.MOW_LAWN, "move.bloodseeker.red_blade_slash");
		register(BloodSeekerAnimations.RED_GAUGE_ATTACK_3, "move.bloodseeker.red_blade_slash");

		register(BloodSeekerAnimations.FORESIGHT_WHIRL_SLASH, "move.bloodseeker.foresight_slash");
		register(BloodSeekerAnimations.FORESIGHT_WHIRL_SLASH_NORMAL, "move.bloodseeker.foresight_slash");

		// SHEATH_IN and HUNTER_LONGSWORD_SPECIALSHEATHE both resolve to special_sheath.
		register(BloodSeekerAnimations.SHEATH_IN, "move.bloodseeker.special_sheath");
		register(BloodSeekerAnimations.SHEATH_OUT, "move.bloodseeker.unsheathe");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE, "move.bloodseeker.special_sheath");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_Y, "move.bloodseeker.iai_slash");
		register(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT, "move.bloodseeker.iai_spirit_slash");

		register(BloodSeekerAnimations.SACRIFICE, "move.bloodseeker.sacrifice");
		register(BloodSeekerAnimations.BLOOD_JUDGEMENT, "move.bloodseeker.blood_judgement");
		register(BloodSeekerAnimations.EXECUTION, "move.bloodseeker.execution");
	}

	@Nullable
	public static String nameKeyOf(@Nullable AssetAccessor<?> animation) {
		// Returns null for a null accessor and for any animation that build never registered.
		return animation == null ? null : NAME_KEYS.get(animation.registryName());
	}

	private static void register(@Nullable AnimationManager.AnimationAccessor<? extends StaticAnimation> animation, String nameKey) {
		// A null field is ignored rather than passed on, since registryName could not be called on
		// it.
		if (animation == null) {
			return;
		}
		NAME_KEYS.put(animation.registryName(), nameKey);
	}
}
