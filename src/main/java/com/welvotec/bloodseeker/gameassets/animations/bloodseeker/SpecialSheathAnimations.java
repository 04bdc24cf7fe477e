/*
 * Registers three hunter longsword animations with the builder and stores each accessor in a
 * BloodSeekerAnimations static field: a special sheathe action, a two-phase iai draw attack, and a
 * spirit draw attack. Each lambda builds its animation when the builder calls it. The draw attacks
 * pass through configureDraw and then through either configureIaiDraw or configureSpiritDraw. The
 * spirit draw ties IaiDelayedDamage to the animation's lifetime: begin and end run at the
 * animation's begin and end, and release fires at a set time on the server.
 */
package com.welvotec.bloodseeker.gameassets.animations.bloodseeker;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.BloodSeekerAttackAnimation;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.SpecialSheathAnimation;
import com.welvotec.bloodseeker.combat.IaiDelayedDamage;
import com.welvotec.bloodseeker.unit.BSBattleUnitClient;

import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.MoveCoordFunctions;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;

/**
 * Special sheath and iai draw animations for the Hunter Longsword.
 */
public final class SpecialSheathAnimations {
	/**
	 * Every asset path below is this prefix plus the animation's file name.
	 */
	private static final String ANIMATION_ROOT = "biped/combat/hunter_longsword/";

	private SpecialSheathAnimations() {
	}

	public static void register(AnimationManager.AnimationBuilder builder) {
		BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE = builder.nextAccessor(ANIMATION_ROOT + "hunter_longsword_specialsheathe", accessor -> {
			SpecialSheathAnimation animation = new SpecialSheathAnimation(0.05F, accessor, Armatures.BIPED);
			// 14f / 12f is about 1.1667. The sheath point, the client insight event and the server
			// event below all fire at this same time.
			animation.sheathAt(14f / 12f, EpicFightSounds.SWORD_IN);
			animation.superArmorBetween(0f, Float.MAX_VALUE);
			// Client-side insight effect; see createSheathInsightEvent.
			animation.addEvents(createSheathInsightEvent());
			animation.addEvents(
					AnimationEvent.InTimeEvent.create(
							14f / 12f,
							(caster, inst, params) -> {
								// Runs only when the caster's level is a ServerLevel, which
								// matches the SERVER side given to this event.
								if (caster.getOriginal().m_9236_() instanceof ServerLevel level) {
									Vec3 pos = caster.getOriginal().m_20182_().m_82520_(0.0, 0.9, 0.0);
									level.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
									level.m_8767_(ParticleTypes.f_123808_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 12, 0.2, 0.15, 0.2, 0.05);
								}
							},
							AnimationEvent.Side.SERVER
					)
			);
			return animation;
		});

		BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_Y = builder.nextAccessor(ANIMATION_ROOT + "hunter_longsword_specialsheathe_y", accessor ->
				(BloodSeekerAttackAnimation)configureIaiDraw(new BloodSeekerAttackAnimation(
						0.05F,
						accessor,
						Armatures.BIPED,
						new AttackAnimation.Phase(0f, 0.55f / 3f, 0.85f / 3f, 14f / 12f, 0.5f, Armatures.BIPED.get().toolR, BloodSeekerAnimations.BLOODSEEKER),
						new AttackAnimation.Phase(0.5f, 0.5f, 20f / 30f, 14f / 12f, Float.MAX_VALUE, Armatures.BIPED.get().toolR, BloodSeekerAnimations.BLOODSEEKER)
				))
						.foresightBetween(0f, 0.55f / 3f)
						.superArmorBetween(0f, Float.MAX_VALUE)
						.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1F)
						.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0.1F)
		);

		// Single-phase spirit draw with timings 0.3, 0.6166667 and 2.75, and a foresight window
		// from 0 to 0.68f / 1.2f ≈ 0.5667. Its damage source carries the weapon innate, guard
		// puncture and bypass dodge tags, and FREEZE_SPIRIT_STATE is switched on.
		BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT = builder.nextAccessor(ANIMATION_ROOT + "hunter_longsword_specialsheathe_rt", accessor ->
			(BloodSeekerAttackAnimation)configureSpiritDraw(new BloodSeekerAttackAnimation(
							0.05F,
							0.3f,
							0.6166667f,
							2.75f,
							BloodSeekerAnimations.BLOODSEEKER,
							Armatures.BIPED.get().toolR,
							accessor,
							Armatures.BIPED
					))
					.foresightBetween(0f, 0.68f / 1.2f)
					.superArmorBetween(0f, Float.MAX_VALUE)
                    .forceHoldStagger(0, 3F)
					.addProperty(AnimationProperty.AttackPhaseProperty.SOURCE_TAG, Set.of(EpicFightDamageTypeTags.WEAPON_INNATE, EpicFightDamageTypeTags.GUARD_PUNCTURE, EpicFightDamageTypeTags.BYPASS_DODGE))
					.addProperty(AnimationProperty.AttackAnimationProperty.FIXED_MOVE_DISTANCE, true)
					.addProperty(BloodSeekerAnimationModifiers.FREEZE_SPIRIT_STATE, true)
		);
	}

	/**
	 * Client-only event at 14f / 12f that hands the caster and player to BSBattleUnitClient for
	 * the sheath insight effect.
	 */
	private static AnimationEvent.InTimeEvent<?> createSheathInsightEvent() {
		return AnimationEvent.InTimeEvent.create(
				14f / 12f,
				(caster, inst, params) -> BSBattleUnitClient.playSpecialSheathInsight(caster, inst),
				AnimationEvent.Side.CLIENT
		);
	}

	private static BloodSeekerAttackAnimation configureDraw(BloodSeekerAttackAnimation animation) {
		// The blade counts as unsheathed for the whole animation, and the link into it also uses
		// the unsheathed mesh.
		animation.unsheathedBetween(0f, Float.MAX_VALUE)
				.useUnsheathedMeshInLink(true);
		animation.addProperty(AnimationProperty.AttackAnimationProperty.BASIS_ATTACK_SPEED, 1F);
		animation.addProperty(AnimationProperty.AttackAnimationProperty.ATTACK_SPEED_FACTOR, 0F);
		return animation;
	}

	private static BloodSeekerAttackAnimation configureIaiDraw(BloodSeekerAttackAnimation animation) {
		configureDraw(animation);
		// Called once with 0 and once with 1.
		animation.spiritResourceRegeneration(0)
				.spiritResourceRegeneration(1);
		// The iai draw adds the combo direction pose modifier; the spirit draw instead removes any
		// pose modifier.
		animation.addProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER, Animations.ReusableSources.COMBO_ATTACK_DIRECTION_MODIFIER);
		return animation;
	}

	private static BloodSeekerAttackAnimation configureSpiritDraw(BloodSeekerAttackAnimation animation) {
		configureDraw(animation);
		animation.removeProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER);
		// Both begin and tick use RAW_COORD, and camera sync is off.
		animation.addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_BEGIN, MoveCoordFunctions.RAW_COORD);
		animation.addProperty(AnimationProperty.ActionAnimationProperty.COORD_SET_TICK, MoveCoordFunctions.RAW_COORD);
		animation.addProperty(AnimationProperty.ActionAnimationProperty.SYNC_CAMERA, false);
		// For the whole animation, turning is locked and lock-on rotation is off.
		animation.newTimePair(0f, Float.MAX_VALUE)
				.addStateRemoveOld(EntityState.TURNING_LOCKED, true)
				.addStateRemoveOld(EntityState.LOCKON_ROTATE, false);
		// Begin and end run on both sides, so each side opens and closes its own IaiDelayedDamage
		// state around the release.
		animation.addEvents(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS, AnimationEvent.SimpleEvent.create(
				(entityPatch, animationPlayer, parameters) -> IaiDelayedDamage.begin(entityPatch),
				AnimationEvent.Side.BOTH
		));
		animation.addEvents(AnimationProperty.StaticAnimationProperty.ON_END_EVENTS, AnimationEvent.SimpleEvent.create(
				(entityPatch, animationPlayer, parameters) -> IaiDelayedDamage.end(entityPatch),
				AnimationEvent.Side.BOTH
		));
		// Release runs only on the server at 17f / 15f ≈ 1.1333, between the begin and end events.
		animation.addEvents(AnimationEvent.InTimeEvent.create(
				17f / 15f,
				(entityPatch, animationPlayer, parameters) -> IaiDelayedDamage.release(entityPatch),
				AnimationEvent.Side.SERVER
		));
		// Entity collision is ignored and head rotation is fixed for the spirit draw.
		animation.addProperty(BloodSeekerAnimationModifiers.IGNORE_ENTITY_COLLISION, true);
		animation.addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
		return animation;
	}

}
