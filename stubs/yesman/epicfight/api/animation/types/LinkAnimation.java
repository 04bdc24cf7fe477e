// Stand-in for Epic Fight's LinkAnimation: the transition played before an animation; its states are the next animation's start states.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Plays a bridge into a target animation: setup stretches the target's transition time (plus any
 * positive modifier) up to whole ticks at the play speed, and tick, play speed and states defer to
 * the target. States come from the target's time-zero map. On a normal end, the link's player
 * jumps to nextStartTime and is marked not to reset.
 */
public class LinkAnimation extends DynamicAnimation {
	private final AnimationAccessor<LinkAnimation> accessor;
	protected AssetAccessor<? extends StaticAnimation> toAnimation;
	protected float nextStartTime;

	public LinkAnimation() {
		super(0.0F, false);
		this.accessor = AnimationManager.linkAccessor(this);
	}

	/** Sets the link's length from the next animation's transition time (rounded up to whole ticks). */
	public void setup(AssetAccessor<? extends StaticAnimation> toAnimation, float transitionTimeModifier, float playSpeed) {
		float tickTime = Math.abs(playSpeed) * AnimationPlayer.A_TICK;
		float linkTime = transitionTimeModifier > 0.0F ? transitionTimeModifier + toAnimation.get().transitionTime : toAnimation.get().transitionTime;
		float totalTime = tickTime <= 0.0F ? linkTime : tickTime * (int)Math.ceil(linkTime / tickTime);
		this.toAnimation = toAnimation;
		this.totalTime = totalTime;
		this.nextStartTime = Math.max(0.0F, -transitionTimeModifier) + totalTime - linkTime;
	}

	@Override
	public void tick(LivingEntityPatch<?> entitypatch) {
		this.toAnimation.get().linkTick(entitypatch, this.accessor);
	}

	@Override
	public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
		if (!isEnd) {
			this.toAnimation.get().end(entitypatch, nextAnimation, false);
		} else {
			AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(this.accessor);
			if (player != null && this.nextStartTime > 0.0F) {
				player.setElapsedTime(this.nextStartTime);
				player.markDoNotResetTime();
			}
		}
	}

	@Override
	public Map<StateFactor<?>, Object> getStatesMap(LivingEntityPatch<?> entitypatch, float time) {
		Map<StateFactor<?>, Object> states = new HashMap<>();
		this.toAnimation.get().getStatesMap(entitypatch, 0.0F).forEach((factor, value) -> states.put(factor, this.toAnimation.get().getModifiedLinkState(factor, value, entitypatch, time)));
		return states;
	}

	@Override
	public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
		return this.toAnimation.get().getPlaySpeed(entitypatch, animation);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <A extends DynamicAnimation> AnimationAccessor<A> getAccessor() {
		return (AnimationAccessor<A>)this.accessor;
	}

	@SuppressWarnings("unchecked")
	@Override
	public AnimationAccessor<? extends StaticAnimation> getRealAnimation() {
		return this.toAnimation instanceof AnimationAccessor<?> accessor ? (AnimationAccessor<? extends StaticAnimation>)accessor : this.toAnimation.get().getAccessor();
	}

	@Override
	public ResourceLocation getRegistryName() {
		return this.toAnimation == null ? null : this.toAnimation.registryName();
	}

	@Override
	public boolean isLinkAnimation() {
		return true;
	}
}
