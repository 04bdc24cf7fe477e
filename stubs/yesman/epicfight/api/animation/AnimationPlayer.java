// Stand-in for Epic Fight's AnimationPlayer: plays one animation, advancing its elapsed time by one tick times its play speed.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.property.AnimationProperty.PlaybackSpeedModifier;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationPlayer {
	/** One game tick in seconds. */
	public static final float A_TICK = 0.05F;

	protected float elapsedTime;
	protected float prevElapsedTime;
	protected boolean isEnd;
	protected boolean doNotResetTime;
	protected AssetAccessor<? extends DynamicAnimation> play;

	public AnimationPlayer() {
		this.setPlayAnimation(Animations.EMPTY_ANIMATION);
	}

	public void tick(LivingEntityPatch<?> entitypatch) {
		DynamicAnimation currentPlay = this.play.get();
		this.prevElapsedTime = this.elapsedTime;
		float playbackSpeed = currentPlay.getPlaySpeed(entitypatch, currentPlay);
		AssetAccessor<? extends StaticAnimation> real = currentPlay.getRealAnimation();
		PlaybackSpeedModifier modifier = real == null ? null : real.get().getProperty(StaticAnimationProperty.PLAY_SPEED_MODIFIER).orElse(null);
		if (modifier != null) {
			playbackSpeed = modifier.modify(currentPlay, entitypatch, playbackSpeed, this.prevElapsedTime, this.elapsedTime);
		}
		this.elapsedTime += A_TICK * playbackSpeed;
		float totalTime = currentPlay.getTotalTime();
		if (this.elapsedTime > totalTime) {
			if (currentPlay.isRepeat() && totalTime > 0.0F) {
				this.prevElapsedTime -= totalTime;
				this.elapsedTime %= totalTime;
			} else {
				this.elapsedTime = totalTime;
				currentPlay.end(entitypatch, null, true);
				this.isEnd = true;
			}
		}
	}

	public void reset() {
		this.elapsedTime = 0.0F;
		this.prevElapsedTime = 0.0F;
		this.isEnd = false;
	}

	public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
		if (this.doNotResetTime) {
			this.doNotResetTime = false;
			this.isEnd = false;
		} else {
			this.reset();
		}
		this.play = animation;
	}

	public Pose getCurrentPose(LivingEntityPatch<?> entitypatch, float partialTicks) {
		return this.play.get().getPoseByTime(entitypatch, this.prevElapsedTime + (this.elapsedTime - this.prevElapsedTime) * partialTicks, partialTicks);
	}

	public float getElapsedTime() {
		return this.elapsedTime;
	}

	public float getPrevElapsedTime() {
		return this.prevElapsedTime;
	}

	public void setElapsedTime(float elapsedTime) {
		this.elapsedTime = elapsedTime;
		this.prevElapsedTime = elapsedTime;
		this.isEnd = false;
	}

	public void markDoNotResetTime() {
		this.doNotResetTime = true;
	}

	public AssetAccessor<? extends DynamicAnimation> getAnimation() {
		return this.play;
	}

	/** The animation being played, or for a transition the animation it leads into. */
	public AnimationAccessor<? extends StaticAnimation> getRealAnimation() {
		return this.play.get().getRealAnimation();
	}

	public boolean isEnd() {
		return this.isEnd;
	}

	public void terminate() {
		this.isEnd = true;
	}

	public boolean isEmpty() {
		return this.play == Animations.EMPTY_ANIMATION;
	}

	@Override
	public String toString() {
		return this.play + " " + this.prevElapsedTime + " " + this.elapsedTime;
	}
}
