// Stand-in for Epic Fight's MovementAnimation: a looping locomotion animation whose speed follows the entity's movement speed.
package yesman.epicfight.api.animation.types;

import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class MovementAnimation extends StaticAnimation {
	public MovementAnimation(float transitionTime, boolean isRepeat, AnimationAccessor<? extends MovementAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, isRepeat, accessor, armature);
	}

	/** Horizontal speed in blocks per tick relative to walking speed (0.1), at least 0.7 while moving on the ground. */
	@Override
	public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
		if (animation.isLinkAnimation()) {
			return 1.0F;
		}
		Vec3 motion = entitypatch.getOriginal().m_20184_();
		float speed = (float)Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_) * 10.0F;
		return entitypatch.getOriginal().m_20096_() ? Math.max(0.7F, speed) : 1.0F;
	}
}
