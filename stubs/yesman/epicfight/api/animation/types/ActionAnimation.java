// Stand-in for Epic Fight's ActionAnimation: locks movement and turning while it plays and applies its root motion.
package yesman.epicfight.api.animation.types;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Until postDelay, the animation locks movement and turning, blocks basic attacks and skills, and
 * stops living-motion updates; for its whole play it marks the entity as inaction. On begin it
 * records the start position and, on the side that moves, clears the velocity or keeps only the
 * vertical part. Each tick and link tick then applies root motion, but only if the side,
 * MOVE_ON_LINK and MOVE_TIME allow it.
 */
public class ActionAnimation extends MainFrameAnimation {
	/** Where the entity stood when the action's root motion started. */
	public static final AnimationVariables.IndependentAnimationVariableKey<Vec3> BEGINNING_LOCATION = AnimationVariables.independent(animator -> null, true);

	public ActionAnimation(float transitionTime, AnimationAccessor<? extends ActionAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		this(transitionTime, Float.MAX_VALUE, accessor, armature);
	}

	public ActionAnimation(float transitionTime, float postDelay, AnimationAccessor<? extends ActionAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, accessor, armature);
		this.bindActionStates(postDelay);
	}

	public ActionAnimation(float transitionTime, float postDelay, String path, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, path, armature);
		this.bindActionStates(postDelay);
	}

	private void bindActionStates(float postDelay) {
		this.stateSpectrumBlueprint.clear()
			.newTimePair(0.0F, postDelay)
			.addState(EntityState.MOVEMENT_LOCKED, true)
			.addState(EntityState.UPDATE_LIVING_MOTION, false)
			.addState(EntityState.CAN_BASIC_ATTACK, false)
			.addState(EntityState.CAN_SKILL_EXECUTION, false)
			.addState(EntityState.TURNING_LOCKED, true)
			.newTimePair(0.0F, Float.MAX_VALUE)
			.addState(EntityState.INACTION, true);
		this.addProperty(StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
	}

	@Override
	public void begin(LivingEntityPatch<?> entitypatch) {
		super.begin(entitypatch);
		this.initCoordVariables(entitypatch);
		if (entitypatch.shouldMoveOnCurrentSide(this)) {
			LivingEntity entity = entitypatch.getOriginal();
			if (this.getProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT).orElse(false)) {
				entity.m_20334_(0.0D, 0.0D, 0.0D);
			} else if (this.getProperty(ActionAnimationProperty.STOP_MOVEMENT).orElse(false)) {
				entity.m_20334_(0.0D, entity.m_20184_().f_82480_, 0.0D);
			}
		}
	}

	@Override
	public void tick(LivingEntityPatch<?> entitypatch) {
		super.tick(entitypatch);
		this.move(entitypatch, this.getAccessor());
	}

	@Override
	public void linkTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> linkAnimation) {
		this.move(entitypatch, linkAnimation);
	}

	/** Records the root-motion origin for this play of the animation. */
	protected void initCoordVariables(LivingEntityPatch<?> entitypatch) {
		entitypatch.getAnimator().getVariables().put(BEGINNING_LOCATION, this.getAccessor(), entitypatch.getOriginal().m_20182_());
	}

	protected void move(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
		if (!this.validateMovement(entitypatch, animation)) {
			return;
		}
		AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(animation);
		float time = player == null || animation.get().isLinkAnimation() ? 0.0F : player.getElapsedTime();
		if (this.getState(EntityState.INACTION, entitypatch, time)) {
			Vec3 movement = this.getCoordVector(entitypatch, animation);
			if (movement.m_82556_() > 0.0D) {
				entitypatch.getOriginal().m_6478_(MoverType.SELF, movement);
			}
		}
	}

	protected boolean validateMovement(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
		if (!entitypatch.shouldMoveOnCurrentSide(this)) {
			return false;
		}
		if (animation.get().isLinkAnimation()) {
			return this.getProperty(ActionAnimationProperty.MOVE_ON_LINK).orElse(true);
		}
		AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(animation);
		return player == null || this.getProperty(ActionAnimationProperty.MOVE_TIME).map(times -> times.isTimeInPairs(player.getElapsedTime())).orElse(true);
	}

	/**
	 * This tick's root motion. The root keyframe track is art that is not shipped, so the clip itself moves
	 * nothing; gravity is still held off inside NO_GRAVITY_TIME.
	 */
	protected Vec3 getCoordVector(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation) {
		LivingEntity entity = entitypatch.getOriginal();
		AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(animation);
		float time = player == null || animation.get().isLinkAnimation() ? 0.0F : player.getElapsedTime();
		this.getProperty(ActionAnimationProperty.NO_GRAVITY_TIME).ifPresent(noGravityTime -> {
			if (noGravityTime.isTimeInPairs(time)) {
				Vec3 motion = entity.m_20184_();
				entity.m_20334_(motion.f_82479_, 0.0D, motion.f_82481_);
			}
		});
		return Vec3.f_82478_;
	}
}
