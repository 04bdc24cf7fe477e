// Stand-in for Epic Fight's ServerAnimator: one animation player; a play first runs the transition, then the animation.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
	private final LinkAnimation linkAnimation = new LinkAnimation();
	public final AnimationPlayer animationPlayer = new AnimationPlayer();
	protected AssetAccessor<? extends StaticAnimation> nextAnimation;
	public boolean softPaused;

	public ServerAnimator(LivingEntityPatch<?> entitypatch) {
		super(entitypatch);
	}

	@Override
	public void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, float transitionTimeModifier) {
		this.softPaused = false;
		if (!this.animationPlayer.isEnd()) {
			this.animationPlayer.getAnimation().get().end(this.entitypatch, nextAnimation, false);
		}
		this.record(nextAnimation);
		nextAnimation.get().begin(this.entitypatch);
		this.linkAnimation.setup(nextAnimation, transitionTimeModifier, nextAnimation.get().getPlaySpeed(this.entitypatch, this.linkAnimation));
		this.nextAnimation = nextAnimation;
		this.linkAnimation.putOnPlayer(this.animationPlayer, this.entitypatch);
		this.entitypatch.updateEntityState();
	}

	@Override
	public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> nextAnimation) {
		this.softPaused = false;
		if (!this.animationPlayer.isEnd()) {
			this.animationPlayer.getAnimation().get().end(this.entitypatch, nextAnimation, false);
		}
		this.record(nextAnimation);
		nextAnimation.get().begin(this.entitypatch);
		this.nextAnimation = null;
		nextAnimation.get().putOnPlayer(this.animationPlayer, this.entitypatch);
		this.entitypatch.updateEntityState();
	}

	@Override
	public void reserveAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation) {
		this.softPaused = false;
		if (!this.animationPlayer.isEnd()) {
			this.animationPlayer.getAnimation().get().end(this.entitypatch, nextAnimation, false);
		}
		this.nextAnimation = nextAnimation;
		this.animationPlayer.terminate();
	}

	@Override
	public boolean stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
		if (this.animationPlayer.isEmpty() || !animation.equals(this.animationPlayer.getRealAnimation())) {
			return false;
		}
		this.playAnimationInstantly(Animations.EMPTY_ANIMATION);
		return true;
	}

	@Override
	public void tick() {
		if (this.softPaused) {
			this.entitypatch.updateEntityState();
			return;
		}
		this.animationPlayer.tick(this.entitypatch);
		this.entitypatch.updateEntityState();
		if (this.animationPlayer.isEnd()) {
			if (this.nextAnimation == null) {
				Animations.EMPTY_ANIMATION.get().putOnPlayer(this.animationPlayer, this.entitypatch);
				this.softPaused = true;
			} else {
				if (!this.animationPlayer.getAnimation().get().isLinkAnimation()) {
					this.record(this.nextAnimation);
					this.nextAnimation.get().begin(this.entitypatch);
				}
				AssetAccessor<? extends StaticAnimation> next = this.nextAnimation;
				this.nextAnimation = null;
				next.get().putOnPlayer(this.animationPlayer, this.entitypatch);
			}
			this.entitypatch.updateEntityState();
		} else {
			this.animationPlayer.getAnimation().get().tick(this.entitypatch);
		}
	}

	@Override
	public Pose getPose(float partialTicks) {
		return this.animationPlayer.getCurrentPose(this.entitypatch, partialTicks);
	}

	@Override
	public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> playingAnimation) {
		return this.animationPlayer;
	}

	@Override
	public EntityState getEntityState() {
		return this.animationPlayer.getAnimation().get().getState(this.entitypatch, this.animationPlayer.getElapsedTime());
	}
}
