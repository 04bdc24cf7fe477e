// Stand-in for Epic Fight's StateSpectrum: the time windows of an animation and the states each grants (optionally chosen by a condition).
package yesman.epicfight.api.animation.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import yesman.epicfight.api.animation.types.EntityState.StateFactor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * A Blueprint collects time windows, and each added state goes to its latest window; readFrom
 * copies the windows into the spectrum. A window runs from start inclusive to end exclusive and
 * keeps one state map per integer key, chosen by its condition or key 0 without one. getStateMap
 * merges all windows covering the time, later ones winning on a shared factor.
 */
public class StateSpectrum {
	private final List<TimePair> pairs = new ArrayList<>();

	/** Takes the windows of a blueprint (done once the animation is fully built). */
	public void readFrom(Blueprint blueprint) {
		this.pairs.clear();
		this.pairs.addAll(blueprint.pairs);
	}

	public Map<StateFactor<?>, Object> getStateMap(LivingEntityPatch<?> entitypatch, float time) {
		Map<StateFactor<?>, Object> states = new HashMap<>();
		for (TimePair pair : this.pairs) {
			if (pair.isIn(time)) {
				states.putAll(pair.statesFor(entitypatch));
			}
		}
		return states;
	}

	/** The latest window end that is not open-ended, or 0. */
	public float lastFiniteTime() {
		float last = 0.0F;
		for (TimePair pair : this.pairs) {
			last = Math.max(last, pair.end < Float.MAX_VALUE ? pair.end : pair.start);
		}
		return last;
	}

	static class TimePair {
		final float start;
		final float end;
		final Function<LivingEntityPatch<?>, Integer> condition;
		final Map<Integer, Map<StateFactor<?>, Object>> states = new HashMap<>();

		TimePair(float start, float end, Function<LivingEntityPatch<?>, Integer> condition) {
			this.start = start;
			this.end = end;
			this.condition = condition;
		}

		boolean isIn(float time) {
			return time >= this.start && time < this.end;
		}

		Map<StateFactor<?>, Object> states(int metadata) {
			return this.states.computeIfAbsent(metadata, key -> new LinkedHashMap<>());
		}

		Map<StateFactor<?>, Object> statesFor(LivingEntityPatch<?> entitypatch) {
			return this.states(this.condition == null ? 0 : this.condition.apply(entitypatch));
		}
	}

	public static class Blueprint {
		private final List<TimePair> pairs = new ArrayList<>();
		private TimePair current;

		public Blueprint newTimePair(float start, float end) {
			this.current = new TimePair(start, end, null);
			this.pairs.add(this.current);
			return this;
		}

		public Blueprint newConditionalTimePair(Function<LivingEntityPatch<?>, Integer> condition, float start, float end) {
			this.current = new TimePair(start, end, condition);
			this.pairs.add(this.current);
			return this;
		}

		public <T> Blueprint addState(StateFactor<T> factor, T value) {
			if (this.current == null) {
				throw new IllegalStateException("No time pair to add a state to");
			}
			this.current.states(0).put(factor, value);
			return this;
		}

		public <T> Blueprint addConditionalState(int metadata, StateFactor<T> factor, T value) {
			this.current.states(metadata).put(factor, value);
			return this;
		}

		/** Removes the factor from every earlier window, then adds it to the current one. */
		public <T> Blueprint addStateRemoveOld(StateFactor<T> factor, T value) {
			this.pairs.stream().filter(pair -> pair != this.current).forEach(pair -> pair.states.values().forEach(map -> map.remove(factor)));
			return this.addState(factor, value);
		}

		public <T> Blueprint removeState(StateFactor<T> factor) {
			this.pairs.forEach(pair -> pair.states.values().forEach(map -> map.remove(factor)));
			return this;
		}

		public Blueprint clear() {
			this.pairs.clear();
			this.current = null;
			return this;
		}
	}
}
