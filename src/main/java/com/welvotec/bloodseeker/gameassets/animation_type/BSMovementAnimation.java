package com.welvotec.bloodseeker.gameassets.animation_type;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Movement loop whose playback follows the movement speed like Epic Fight's, but never faster than
 * its own cap, so sprinting and speed effects do not spin the legs too fast.
 */
public class BSMovementAnimation extends MovementAnimation {
	private final float maxPlaySpeed;

	public BSMovementAnimation(
			float transitionTime,
			boolean isRepeat,
			AnimationManager.AnimationAccessor<? extends BSMovementAnimation> accessor,
			AssetAccessor<? extends Armature> skeleton,
			float maxPlaySpeed
	) {
		super(transitionTime, isRepeat, accessor, skeleton);
		this.maxPlaySpeed = maxPlaySpeed;
	}

	@Override
	public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
		// Only the upward direction is capped. With a cap of 1.2, a base speed of 1.6 plays at 1.2
		// and 0.8 plays at 0.8. A cap below the usual speed slows every loop.
		return Math.min(super.getPlaySpeed(entitypatch, animation), this.maxPlaySpeed);
	}
}
