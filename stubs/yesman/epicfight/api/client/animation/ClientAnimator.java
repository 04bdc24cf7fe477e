// Stand-in for Epic Fight's ClientAnimator: a base layer plus composite layers by priority; plays the living-motion animation when idle.
package yesman.epicfight.api.client.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Sends each play, instant play or reservation to the base layer or to the composite layer of the
 * animation's priority. Layers are listed base first, then composite layers by priority, so the
 * reverse loops visit the highest priority first. Each tick advances every layer. If the base
 * layer is idle, nothing is queued and the current living motion is bound to a different
 * animation, the tick restarts the base layer on that animation.
 */
public class ClientAnimator extends Animator {
	public final Layer.BaseLayer baseLayer = new Layer.BaseLayer();

	public ClientAnimator(LivingEntityPatch<?> entitypatch) {
		super(entitypatch);
	}

	private Layer layerFor(AssetAccessor<? extends StaticAnimation> animation) {
		StaticAnimation staticAnimation = animation.get();
		return staticAnimation.getLayerType() == Layer.LayerType.BASE_LAYER ? this.baseLayer : this.baseLayer.getLayer(staticAnimation.getPriority());
	}

	@Override
	public void playAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation, float transitionTimeModifier) {
		this.record(nextAnimation);
		this.layerFor(nextAnimation).playAnimation(nextAnimation, this.entitypatch, transitionTimeModifier);
		this.entitypatch.updateEntityState();
	}

	@Override
	public void playAnimationInstantly(AssetAccessor<? extends StaticAnimation> nextAnimation) {
		this.record(nextAnimation);
		this.layerFor(nextAnimation).playAnimationInstantly(nextAnimation, this.entitypatch);
		this.entitypatch.updateEntityState();
	}

	@Override
	public void reserveAnimation(AssetAccessor<? extends StaticAnimation> nextAnimation) {
		this.record(nextAnimation);
		this.layerFor(nextAnimation).reserveAnimation(nextAnimation, this.entitypatch);
	}

	@Override
	public boolean stopPlaying(AssetAccessor<? extends StaticAnimation> animation) {
		for (Layer layer : this.getAllLayers()) {
			if (!layer.isOff() && !layer.animationPlayer.isEmpty() && animation.equals(layer.animationPlayer.getRealAnimation())) {
				layer.off(this.entitypatch);
				return true;
			}
		}
		return false;
	}

	@Override
	public void tick() {
		for (Layer layer : this.getAllLayers()) {
			layer.tick(this.entitypatch);
		}
		// An idle base layer (nothing but a living animation) follows the current living motion.
		AssetAccessor<? extends StaticAnimation> living = this.getLivingMotion(this.entitypatch.currentLivingMotion);
		AnimationPlayer base = this.baseLayer.animationPlayer;
		AssetAccessor<? extends StaticAnimation> playing = base.getRealAnimation();
		boolean idle = base.isEmpty() || this.livingAnimations.containsValue(playing) || playing.equals(Animations.BIPED_IDLE) || playing.equals(Animations.BIPED_WALK) || playing.equals(Animations.BIPED_RUN);
		if (idle && this.baseLayer.getNextAnimation() == null && living != null && !living.equals(playing)) {
			this.baseLayer.playAnimation(living, this.entitypatch, 0.0F);
		}
		this.entitypatch.updateEntityState();
	}

	private AssetAccessor<? extends StaticAnimation> defaultLiving(LivingMotion motion) {
		return motion == LivingMotions.WALK ? Animations.BIPED_WALK : motion == LivingMotions.RUN || motion == LivingMotions.CHASE ? Animations.BIPED_RUN : Animations.BIPED_IDLE;
	}

	/** The animation bound to a living motion (the item's or skill's, else the biped default). */
	public AssetAccessor<? extends StaticAnimation> getLivingMotion(LivingMotion motion) {
		return this.livingAnimations.getOrDefault(motion, this.defaultLiving(motion));
	}

	/** The base layer followed by the composite layers, lowest priority first. */
	public List<Layer> getAllLayers() {
		List<Layer> layers = new ArrayList<>();
		layers.add(this.baseLayer);
		layers.addAll(this.baseLayer.compositeLayers.values());
		return layers;
	}

	/** Visits the layers that are on, highest priority first, until the task returns false. */
	public void iterVisibleLayersUntilFalse(Function<Layer, Boolean> task) {
		List<Layer> layers = this.getAllLayers();
		for (int i = layers.size() - 1; i >= 0; i--) {
			Layer layer = layers.get(i);
			if (!layer.isOff() && !task.apply(layer)) {
				return;
			}
		}
	}

	@Override
	public EntityState getEntityState() {
		Map<StateFactor<?>, Object> states = new HashMap<>();
		for (Layer layer : this.getAllLayers()) {
			if (!layer.isOff()) {
				DynamicAnimation animation = layer.animationPlayer.getAnimation().get();
				states.putAll(animation.getStatesMap(this.entitypatch, layer.animationPlayer.getElapsedTime()));
			}
		}
		return new EntityState(states);
	}

	/** With an animation, the player running it; with null, the highest-priority active layer's player. */
	@Override
	public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> playingAnimation) {
		List<Layer> layers = this.getAllLayers();
		for (int i = layers.size() - 1; i >= 0; i--) {
			Layer layer = layers.get(i);
			if (layer.isOff()) {
				continue;
			}
			AnimationPlayer player = layer.animationPlayer;
			if (playingAnimation == null ? !player.isEmpty() : playingAnimation.equals(player.getAnimation()) || playingAnimation.equals(player.getRealAnimation())) {
				return player;
			}
		}
		return playingAnimation == null ? this.baseLayer.animationPlayer : null;
	}

	@Override
	public Pose getPose(float partialTicks) {
		return this.baseLayer.animationPlayer.getCurrentPose(this.entitypatch, partialTicks);
	}
}
