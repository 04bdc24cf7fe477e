/*
 * An action animation that keeps movement and turning unlocked and living-motion updates on, so
 * the entity can walk while it plays. Unless allowSprinting is called, every begin, tick and link
 * tick is wrapped in SpecialActionSprintController calls that hold sprinting down, and end
 * releases it. The builder-style methods return this, so configuration can be chained. Sheathing
 * is set up through SheathAnimationController with sheathAt and checked on every tick.
 */
package com.welvotec.bloodseeker.gameassets.animation_type;

import com.welvotec.bloodseeker.api.animation.SheathAnimationController;
import com.welvotec.bloodseeker.api.animation.SpecialActionSprintController;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.BloodSeekerActionAnimation;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Action Animation but has some special configs, like allowing the player to walk while it plays.
 */
public class SpecialActionAnimation extends BloodSeekerActionAnimation {
	/**
	 * Starts false, so sprint suppression is on for every instance until allowSprinting is called.
	 */
	private boolean allowSprinting;

	public SpecialActionAnimation(
			float transitionTime,
			AnimationManager.AnimationAccessor<? extends ActionAnimation> accessor,
			AssetAccessor<? extends Armature> skeleton
	) {
		super(transitionTime, accessor, skeleton);
		// Runs after super in every constructor, so the walking state and head-rotation property
		// are applied on top of whatever the superclass sets up.
		this.configureWalkingState();
	}

	public SpecialActionAnimation(
			float transitionTime,
			float postDelay,
			AnimationManager.AnimationAccessor<? extends ActionAnimation> accessor,
			AssetAccessor<? extends Armature> skeleton
	) {
		super(transitionTime, postDelay, accessor, skeleton);
		this.configureWalkingState();
	}

	public SpecialActionAnimation(
			float transitionTime,
			float postDelay,
			String path,
			AssetAccessor<? extends Armature> skeleton
	) {
		super(transitionTime, postDelay, path, skeleton);
		this.configureWalkingState();
	}

	public SpecialActionAnimation sheathAt(float time, @Nullable Supplier<? extends SoundEvent> sound) {
		// Uses a default flash radius of 0.35.
		return this.sheathAt(time, sound, 0.35F);
	}

	public SpecialActionAnimation sheathAt(
			float time,
			@Nullable Supplier<? extends SoundEvent> sound,
			float flashRadius
	) {
		return SheathAnimationController.configure(this, time, sound, flashRadius);
	}

	@Override
	public SpecialActionAnimation invincibleBetween(float startTime, float endTime) {
		// Overridden only to narrow the return type, so a chain can go on to sheathAt or
		// allowSprinting after this call.
		super.invincibleBetween(startTime, endTime);
		return this;
	}

	@Override
	public SpecialActionAnimation superArmorBetween(float startTime, float endTime) {
		super.superArmorBetween(startTime, endTime);
		return this;
	}

	public SpecialActionAnimation disableLivingMotionUpdates() {
		// Covers the same 0 to Float.MAX_VALUE window as configureWalkingState, but sets
		// UPDATE_LIVING_MOTION to false, so the entity can still move and turn without its living
		// motion being updated.
		this.newTimePair(0.0F, Float.MAX_VALUE)
				.addStateRemoveOld(EntityState.MOVEMENT_LOCKED, false)
				.addStateRemoveOld(EntityState.TURNING_LOCKED, false)
				.addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false);
		return this;
	}

	public SpecialActionAnimation allowSprinting() {
		this.allowSprinting = true;
		return this;
	}

	/**
	 * The begin, tick, linkTick and end hooks each read this flag, so allowSprinting changes all
	 * of them at once.
	 */
	public boolean suppressesSprinting() {
		return !this.allowSprinting;
	}

	@Override
	public void begin(LivingEntityPatch<?> entitypatch) {
		// The controller's begin runs before the superclass hook and suppress runs after it, so
		// suppression is applied again after anything the superclass does in between.
		if (this.suppressesSprinting()) {
			SpecialActionSprintController.begin(entitypatch);
		}

		super.begin(entitypatch);

		if (this.suppressesSprinting()) {
			SpecialActionSprintController.suppress(entitypatch);
		}
	}

	@Override
	public void tick(LivingEntityPatch<?> entitypatch) {
		if (this.suppressesSprinting()) {
			SpecialActionSprintController.begin(entitypatch);
		}

		super.tick(entitypatch);
		// Runs after the superclass tick and before suppression, checking the sheath timing that
		// sheathAt set up.
		SheathAnimationController.handle(this, entitypatch);

		if (this.suppressesSprinting()) {
			SpecialActionSprintController.suppress(entitypatch);
		}
	}

	@Override
	public void linkTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next) {
		// Keeps the same begin and suppress bracket while the animation links into the next one.
		if (this.suppressesSprinting()) {
			SpecialActionSprintController.begin(entitypatch);
		}

		super.linkTick(entitypatch, next);

		if (this.suppressesSprinting()) {
			SpecialActionSprintController.suppress(entitypatch);
		}
	}

	@Override
	public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> next, boolean isEnd) {
		// The finally block makes sure the controller's end runs even if the superclass end
		// throws, so suppression is not left active.
		try {
			super.end(entitypatch, next, isEnd);
		} finally {
			if (this.suppressesSprinting()) {
				SpecialActionSprintController.end(entitypatch);
			}
		}
	}

	/**
	 * Applies the animation's own movement only when sprinting is allowed or the entity is idle.
	 */
	@Override
	protected void move(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation) {
		// Either the base or the composite motion being IDLE is enough. For example, a walking
		// entity with sprinting suppressed has neither motion IDLE, so the animation's own root
		// motion is skipped.
		if (this.allowSprinting ||
				(entitypatch.currentLivingMotion == LivingMotions.IDLE || entitypatch.currentCompositeMotion == LivingMotions.IDLE)
		) {
			super.move(entitypatch, nextAnimation);
		}
	}

	private void configureWalkingState() {
		this.newTimePair(0, Float.MAX_VALUE)
				.addStateRemoveOld(EntityState.MOVEMENT_LOCKED, false)
				.addStateRemoveOld(EntityState.TURNING_LOCKED, false)
				.addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, true);

		// Head rotation is not fixed for these animations, unlike the spirit draw, which sets this
		// to true.
		this.addProperty(AnimationProperty.StaticAnimationProperty.FIXED_HEAD_ROTATION, false);
	}
}
