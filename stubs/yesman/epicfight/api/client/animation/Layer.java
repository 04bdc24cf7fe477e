// Stand-in for Epic Fight's Layer: one animation track of the client animator; the base layer holds a composite layer per priority.
package yesman.epicfight.api.client.animation;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Each layer owns one player and one reusable link animation. playAnimation ends the running
 * animation, begins the next one and plays a link timed to it, queueing the real animation. On
 * tick, a finished player either ends the layer or loads the queued animation, calling begin only
 * after a non-link, since playAnimation already began it. Composite layers turn off at the end,
 * while the base layer idles on the empty animation.
 */
public class Layer {
	public final AnimationPlayer animationPlayer = new AnimationPlayer();
	protected final LinkAnimation linkAnimation = new LinkAnimation();
	protected AssetAccessor<? extends StaticAnimation> nextAnimation;
	protected boolean off = true;

	public void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, LivingEntityPatch<?> entitypatch, float transitionTimeModifier) {
		if (!this.animationPlayer.isEnd() && !this.off) {
			this.animationPlayer.getAnimation().get().end(entitypatch, nextAnimation, false);
		}
		this.off = false;
		nextAnimation.get().begin(entitypatch);
		this.linkAnimation.setup(nextAnimation, transitionTimeModifier, nextAnimation.get().getPlaySpeed(entitypatch, this.linkAnimation));
		this.nextAnimation = nextAnimation;
		this.linkAnimation.putOnPlayer(this.animationPlayer, entitypatch);
	}

	public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> nextAnimation, LivingEntityPatch<?> entitypatch) {
		if (!this.animationPlayer.isEnd() && !this.off) {
			this.animationPlayer.getAnimation().get().end(entitypatch, nextAnimation, false);
		}
		this.off = false;
		nextAnimation.get().begin(entitypatch);
		this.nextAnimation = null;
		nextAnimation.get().putOnPlayer(this.animationPlayer, entitypatch);
	}

	public void reserveAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, LivingEntityPatch<?> entitypatch) {
		if (!this.animationPlayer.isEnd() && !this.off) {
			this.animationPlayer.getAnimation().get().end(entitypatch, nextAnimation, false);
		}
		this.off = false;
		this.nextAnimation = nextAnimation;
		this.animationPlayer.terminate();
	}

	public void tick(LivingEntityPatch<?> entitypatch) {
		if (this.off) {
			return;
		}
		this.animationPlayer.tick(entitypatch);
		if (this.animationPlayer.isEnd()) {
			if (this.nextAnimation == null) {
				this.onEnd(entitypatch);
			} else {
				if (!this.animationPlayer.getAnimation().get().isLinkAnimation()) {
					this.nextAnimation.get().begin(entitypatch);
				}
				AssetAccessor<? extends StaticAnimation> next = this.nextAnimation;
				this.nextAnimation = null;
				next.get().putOnPlayer(this.animationPlayer, entitypatch);
			}
		} else {
			this.animationPlayer.getAnimation().get().tick(entitypatch);
		}
	}

	/** A composite layer switches itself off when its animation ends; the base layer idles on the empty animation. */
	protected void onEnd(LivingEntityPatch<?> entitypatch) {
		this.off = true;
		this.animationPlayer.setPlayAnimation(Animations.EMPTY_ANIMATION);
	}

	/** Stops the layer's animation and switches the layer off. */
	public void off(LivingEntityPatch<?> entitypatch) {
		if (!this.off) {
			if (!this.animationPlayer.isEnd()) {
				this.animationPlayer.getAnimation().get().end(entitypatch, null, false);
			}
			this.nextAnimation = null;
			this.onEnd(entitypatch);
		}
	}

	public boolean isOff() {
		return this.off;
	}

	@Nullable
	public AssetAccessor<? extends StaticAnimation> getNextAnimation() {
		return this.nextAnimation;
	}

	public static class BaseLayer extends Layer {
		protected final Map<Priority, Layer> compositeLayers = new EnumMap<>(Priority.class);

		public BaseLayer() {
			this.off = false;
			for (Priority priority : Priority.values()) {
				this.compositeLayers.put(priority, new Layer());
			}
		}

		public Layer getLayer(Priority priority) {
			return this.compositeLayers.get(priority);
		}

		@Override
		protected void onEnd(LivingEntityPatch<?> entitypatch) {
			Animations.EMPTY_ANIMATION.get().putOnPlayer(this.animationPlayer, entitypatch);
		}
	}

	public enum LayerType {
		BASE_LAYER, COMPOSITE_LAYER
	}

	public enum Priority {
		LOWEST, HIGHEST
	}
}
