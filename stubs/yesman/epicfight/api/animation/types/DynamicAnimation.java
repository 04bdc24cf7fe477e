// Stand-in for Epic Fight's DynamicAnimation: the base of every playable animation (timing, repeat, states, lifecycle hooks).
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
	protected final boolean isRepeat;
	protected final float transitionTime;
	protected float totalTime;

	public DynamicAnimation(float transitionTime, boolean isRepeat) {
		this.transitionTime = transitionTime;
		this.isRepeat = isRepeat;
	}

	public void begin(LivingEntityPatch<?> entitypatch) {
	}

	public void tick(LivingEntityPatch<?> entitypatch) {
	}

	public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
	}

	/** Called each tick while the link (transition) into this animation plays. */
	public void linkTick(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> linkAnimation) {
	}

	/** Puts this animation on a player and runs its first tick, as Epic Fight does. */
	public void putOnPlayer(AnimationPlayer animationPlayer, LivingEntityPatch<?> entitypatch) {
		animationPlayer.setPlayAnimation(this.getAccessor());
		animationPlayer.tick(entitypatch);
		this.tick(entitypatch);
	}

	public EntityState getState(LivingEntityPatch<?> entitypatch, float time) {
		return new EntityState(this.getStatesMap(entitypatch, time));
	}

	public Map<StateFactor<?>, Object> getStatesMap(LivingEntityPatch<?> entitypatch, float time) {
		return new HashMap<>();
	}

	public <T> T getState(StateFactor<T> stateFactor, LivingEntityPatch<?> entitypatch, float time) {
		return this.getState(entitypatch, time).getState(stateFactor);
	}

	public float getTotalTime() {
		return this.totalTime;
	}

	public boolean isRepeat() {
		return this.isRepeat;
	}

	public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
		return 1.0F;
	}

	public <V> Optional<V> getProperty(AnimationProperty<V> propertyType) {
		return Optional.empty();
	}

	public abstract <A extends DynamicAnimation> AnimationAccessor<A> getAccessor();

	public abstract AnimationAccessor<? extends StaticAnimation> getRealAnimation();

	public boolean isLinkAnimation() {
		return false;
	}

	public boolean isMainFrameAnimation() {
		return false;
	}

	/** Whether the clip animates the joint; no keyframes are shipped, so no clip animates any. */
	public boolean hasTransformFor(String joint) {
		return false;
	}

	public ResourceLocation getRegistryName() {
		return this.getAccessor() == null ? null : this.getAccessor().registryName();
	}

	public int getId() {
		return this.getAccessor() == null ? -1 : this.getAccessor().id();
	}

	/** The pose at a time: the clip's (empty) keyframe pose, then the pose modifiers. */
	public Pose getPoseByTime(LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
		Pose pose = new Pose();
		this.modifyPose(this, pose, entitypatch, time, partialTicks);
		return pose;
	}

	public void modifyPose(DynamicAnimation animation, Pose pose, LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
	}
}
