// Stand-in for Epic Fight's BasicAttackAnimation: an attack animation used as a basic (combo) attack.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

/**
 * The attack reports itself as basic. The short constructors build a single main-hand phase from 0
 * with an unbounded end, so getDeclaredEndTime uses its recovery time instead.
 */
public class BasicAttackAnimation extends AttackAnimation {
	public BasicAttackAnimation(float transitionTime, float antic, float contact, float recovery, Collider collider, Joint colliderJoint, AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		this(transitionTime, antic, antic, contact, recovery, collider, colliderJoint, accessor, armature);
	}

	public BasicAttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, Collider collider, Joint colliderJoint, AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, accessor, armature, new Phase(0.0F, antic, preDelay, contact, recovery, Float.MAX_VALUE, colliderJoint, collider));
	}

	public BasicAttackAnimation(float transitionTime, AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
		super(transitionTime, accessor, armature, phases);
	}

	public BasicAttackAnimation(float transitionTime, String path, AssetAccessor<? extends Armature> armature, Phase... phases) {
		super(transitionTime, path, armature, phases);
	}

	@Override
	public boolean isBasicAttackAnimation() {
		return true;
	}
}
