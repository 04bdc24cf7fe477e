// Stand-in for Epic Fight's Animator: plays animations on an entity patch, keeps its living-motion animations and variables.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import standin.Journal;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Animator {
	protected final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();
	protected final AnimationVariables animationVariables = new AnimationVariables(this);
	protected final LivingEntityPatch<?> entitypatch;

	public Animator(LivingEntityPatch<?> entitypatch) {
		this.entitypatch = entitypatch;
	}

	/** Plays an animation after a transition (the transition grows by a positive modifier). */
	public abstract void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, float transitionTimeModifier);

	public abstract void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> nextAnimation);

	/** Plays the animation when the current one ends. */
	public abstract void reserveAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation);

	/** Stops the animation if it is playing; returns whether it was. */
	public abstract boolean stopPlaying(AssetAccessor<? extends StaticAnimation> animation);

	public abstract void tick();

	public abstract EntityState getEntityState();

	/** The player running the animation (or its transition); with null, the main one. */
	public abstract AnimationPlayer getPlayerFor(@Nullable AssetAccessor<? extends DynamicAnimation> playingAnimation);

	public abstract Pose getPose(float partialTicks);

	/** Records that an animation starts on this patch (what a player would see). */
	protected void record(AssetAccessor<? extends StaticAnimation> animation) {
		if (animation != null && animation.get().getId() > 0) {
			Journal.add("animation", (this.entitypatch.isLogicalClient() ? "client " : "server ") + this.entitypatch.getOriginal() + " " + animation.registryName());
		}
	}

	public void addLivingAnimation(LivingMotion livingMotion, AssetAccessor<? extends StaticAnimation> animation) {
		this.livingAnimations.put(livingMotion, animation);
	}

	public AssetAccessor<? extends StaticAnimation> getLivingAnimation(LivingMotion livingMotion, AssetAccessor<? extends StaticAnimation> defaultGetter) {
		return this.livingAnimations.getOrDefault(livingMotion, defaultGetter);
	}

	public void resetLivingAnimations() {
		this.livingAnimations.clear();
	}

	public AnimationVariables getVariables() {
		return this.animationVariables;
	}
}
