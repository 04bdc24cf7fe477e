// Stand-in for Epic Fight's StaticAnimation: a registered animation with properties, a state spectrum and begin/tick/end events.
// Its length is the last keyframe time of the clip file at its resource location where one ships; otherwise it is
// derived from the times the animation itself names.
package yesman.epicfight.api.animation.types;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationEvent.SimpleEvent;
import yesman.epicfight.api.animation.property.AnimationParameters;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AnimationBeginEvent;
import yesman.epicfight.world.entity.eventlistener.AnimationEndEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;

/**
 * Holds properties, a state-window blueprint and the spectrum it feeds. Begin, tick and end events
 * are fired from properties, and a player's event listener is told on begin and end. The length is
 * worked out lazily in getTotalTime and cached in totalTime. Adding a property or events zeroes
 * totalTime so the length is recomputed.
 */
public class StaticAnimation extends DynamicAnimation {
	/** Length of an animation that names no time at all (its keyframes are not shipped). */
	public static final float UNTIMED_LENGTH = 1.0F;

	protected final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
	protected final StateSpectrum.Blueprint stateSpectrumBlueprint = new StateSpectrum.Blueprint();
	protected final StateSpectrum stateSpectrum = new StateSpectrum();
	protected ResourceLocation resourceLocation;
	protected AnimationAccessor<? extends StaticAnimation> accessor;

	public StaticAnimation(boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		this(0.15F, isRepeat, accessor, armature);
	}

	public StaticAnimation(float transitionTime, boolean isRepeat, AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, isRepeat);
		this.accessor = accessor;
		// A registry name "ns:foo" gives "ns:animmodels/animations/foo.json", which
		// lastKeyframeTime then looks up on the classpath as
		// "assets/ns/animmodels/animations/foo.json".
		this.resourceLocation = ResourceLocation.fromNamespaceAndPath(accessor.registryName().m_135827_(), "animmodels/animations/" + accessor.registryName().m_135815_() + ".json");
	}

	/** Resource-pack animation: named by path (it has no registered accessor here). */
	public StaticAnimation(float transitionTime, boolean isRepeat, String path, AssetAccessor<? extends Armature> armature) {
		super(transitionTime, isRepeat);
		ResourceLocation registryName = ResourceLocation.parse(path);
		this.resourceLocation = ResourceLocation.fromNamespaceAndPath(registryName.m_135827_(), "animmodels/animations/" + registryName.m_135815_() + ".json");
	}

	/** Binds the built states (Epic Fight does this once every animation is registered). */
	public void postInit() {
		// Until this runs, the spectrum is empty, so getStatesMap returns no states and
		// getTotalTime ignores the state windows.
		this.stateSpectrum.readFrom(this.stateSpectrumBlueprint);
	}

	@Override
	public void begin(LivingEntityPatch<?> entitypatch) {
		this.getProperty(StaticAnimationProperty.ON_BEGIN_EVENTS).ifPresent(events -> {
			for (SimpleEvent<?> event : events) {
				event.execute(entitypatch, this.getAccessor(), 0.0F, 0.0F);
			}
		});
		if (entitypatch instanceof PlayerPatch<?> playerpatch) {
			playerpatch.getEventListener().triggerEvents(EventType.ANIMATION_BEGIN_EVENT, new AnimationBeginEvent(playerpatch, this));
		}
	}

	@Override
	public void tick(LivingEntityPatch<?> entitypatch) {
		this.getProperty(StaticAnimationProperty.TICK_EVENTS).ifPresent(events -> {
			AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(this.getAccessor());
			if (player != null) {
				for (AnimationEvent<?, ?> event : events) {
					event.execute(entitypatch, this.getAccessor(), player.getPrevElapsedTime(), player.getElapsedTime());
				}
			}
		});
	}

	@Override
	public void end(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
		this.getProperty(StaticAnimationProperty.ON_END_EVENTS).ifPresent(events -> events.forEach(event ->
			event.executeWithNewParams(entitypatch, this.getAccessor(), this.getTotalTime(), this.getTotalTime(), AnimationParameters.of(isEnd))));
		if (entitypatch instanceof PlayerPatch<?> playerpatch) {
			playerpatch.getEventListener().triggerEvents(EventType.ANIMATION_END_EVENT, new AnimationEndEvent(playerpatch, this));
		}
		entitypatch.getAnimator().getVariables().removeAll(this.getAccessor());
	}

	@Override
	public Map<StateFactor<?>, Object> getStatesMap(LivingEntityPatch<?> entitypatch, float time) {
		return this.stateSpectrum.getStateMap(entitypatch, time);
	}

	public Object getModifiedLinkState(StateFactor<?> factor, Object val, LivingEntityPatch<?> entitypatch, float elapsedTime) {
		return val;
	}

	/**
	 * The clip length: the clip file's last keyframe time where one ships. Otherwise it is the latest time the
	 * animation itself names (events, phases, finite state windows and time-window properties) plus one tick.
	 */
	@Override
	public float getTotalTime() {
		if (this.totalTime <= 0.0F) {
			this.totalTime = this.lastKeyframeTime();
		}
		if (this.totalTime <= 0.0F) {
			float last = Math.max(this.stateSpectrum.lastFiniteTime(), this.getDeclaredEndTime());
			for (Object value : this.properties.values()) {
				if (value instanceof Collection<?> events) {
					for (Object event : events) {
						if (event instanceof AnimationEvent.InTimeEvent<?> inTime) {
							last = Math.max(last, inTime.getTime());
						} else if (event instanceof AnimationEvent.InPeriodEvent<?> inPeriod && inPeriod.getEnd() < Float.MAX_VALUE) {
							last = Math.max(last, inPeriod.getEnd());
						}
					}
				} else if (value instanceof TimePairList timePairs) {
					last = Math.max(last, timePairs.lastFiniteTime());
				}
			}
			// With no clip file, a latest named time of 0.5 gives 0.5 plus one tick. When nothing
			// names a time, the length is UNTIMED_LENGTH, 1.0.
			this.totalTime = last > 0.0F ? last + AnimationPlayer.A_TICK : UNTIMED_LENGTH;
		}
		return this.totalTime;
	}

	/** The latest time of any joint's keyframes in the clip file; 0 if no file ships. */
	private float lastKeyframeTime() {
		String path = "assets/" + this.resourceLocation.m_135827_() + "/" + this.resourceLocation.m_135815_();
		try (InputStream stream = StaticAnimation.class.getClassLoader().getResourceAsStream(path)) {
			float last = 0.0F;
			if (stream != null) {
				for (JsonElement joint : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("animation")) {
					for (JsonElement time : joint.getAsJsonObject().getAsJsonArray("time")) {
						last = Math.max(last, time.getAsFloat());
					}
				}
			}
			return last;
		} catch (java.io.IOException exception) {
			throw new IllegalStateException("Cannot read " + path, exception);
		}
	}

	/** The end a subclass knows from its constructor (attack phases); 0 if none. */
	protected float getDeclaredEndTime() {
		return 0.0F;
	}

	@SuppressWarnings("unchecked")
	public <A extends StaticAnimation, V> A addProperty(StaticAnimationProperty<V> propertyType, V value) {
		this.properties.put(propertyType, value);
		this.totalTime = 0.0F;
		return (A)this;
	}

	@SuppressWarnings("unchecked")
	public <A extends StaticAnimation> A removeProperty(StaticAnimationProperty<?> propertyType) {
		this.properties.remove(propertyType);
		return (A)this;
	}

	@SafeVarargs
	@SuppressWarnings("unchecked")
	public final <A extends StaticAnimation> A addEvents(StaticAnimationProperty<?> key, AnimationEvent<?, ?>... events) {
		List<Object> list = new ArrayList<>((Collection<?>)this.properties.getOrDefault(key, List.of()));
		list.addAll(List.of(events));
		this.properties.put(key, List.copyOf(list));
		this.totalTime = 0.0F;
		return (A)this;
	}

	public <A extends StaticAnimation> A addEvents(AnimationEvent<?, ?>... events) {
		return this.addEvents(StaticAnimationProperty.TICK_EVENTS, events);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> Optional<V> getProperty(AnimationProperty<V> propertyType) {
		return Optional.ofNullable((V)this.properties.get(propertyType));
	}

	@SuppressWarnings("unchecked")
	public <A extends StaticAnimation> A newTimePair(float start, float end) {
		this.stateSpectrumBlueprint.newTimePair(start, end);
		return (A)this;
	}

	@SuppressWarnings("unchecked")
	public <T, A extends StaticAnimation> A addState(StateFactor<T> factor, T val) {
		this.stateSpectrumBlueprint.addState(factor, val);
		return (A)this;
	}

	@SuppressWarnings("unchecked")
	public <T, A extends StaticAnimation> A addStateRemoveOld(StateFactor<T> factor, T val) {
		this.stateSpectrumBlueprint.addStateRemoveOld(factor, val);
		return (A)this;
	}

	public Layer.Priority getPriority() {
		return this.getProperty(ClientAnimationProperties.PRIORITY).orElse(Layer.Priority.LOWEST);
	}

	public Layer.LayerType getLayerType() {
		return this.getProperty(ClientAnimationProperties.LAYER_TYPE).orElse(Layer.LayerType.BASE_LAYER);
	}

	@Override
	public void modifyPose(DynamicAnimation animation, yesman.epicfight.api.animation.Pose pose, LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
		this.getProperty(StaticAnimationProperty.POSE_MODIFIER).ifPresent(modifier -> modifier.modify(animation, pose, entitypatch, time, partialTicks));
	}

	@SuppressWarnings("unchecked")
	@Override
	public <A extends DynamicAnimation> AnimationAccessor<A> getAccessor() {
		return (AnimationAccessor<A>)this.accessor;
	}

	@Override
	public AnimationAccessor<? extends StaticAnimation> getRealAnimation() {
		return this.getAccessor();
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " " + (this.accessor == null ? this.resourceLocation : this.accessor.registryName());
	}
}
