// Stand-in for Epic Fight's AnimationVariables: per-animator values kept per (key, playing animation).
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationVariables {
	private final Animator animator;
	private final Map<IndependentAnimationVariableKey<?>, Map<AssetAccessor<?>, Object>> values = new HashMap<>();

	public AnimationVariables(Animator animator) {
		this.animator = animator;
	}

	public static <T> IndependentAnimationVariableKey<T> independent(Function<Animator, T> defaultValueSupplier, boolean mutable) {
		return new IndependentAnimationVariableKey<>(defaultValueSupplier, mutable);
	}

	/** The stored value; when none is stored, the key's default (kept for later reads if the key is mutable). */
	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(IndependentAnimationVariableKey<T> key, AssetAccessor<?> animation) {
		Map<AssetAccessor<?>, Object> byAnimation = this.values.get(key);
		if (byAnimation != null && byAnimation.containsKey(animation)) {
			return (T)byAnimation.get(animation);
		}
		T value = key.defaultValue(this.animator);
		if (key.mutable() && animation != null) {
			this.put(key, animation, value);
		}
		return value;
	}

	public <T> void put(IndependentAnimationVariableKey<T> key, AssetAccessor<?> animation, T value) {
		this.values.computeIfAbsent(key, k -> new HashMap<>()).put(animation, value);
	}

	public <T> void remove(IndependentAnimationVariableKey<T> key, AssetAccessor<?> animation) {
		Map<AssetAccessor<?>, Object> byAnimation = this.values.get(key);
		if (byAnimation != null) {
			byAnimation.remove(animation);
		}
	}

	public void removeAll(AssetAccessor<?> animation) {
		this.values.values().forEach(byAnimation -> byAnimation.remove(animation));
	}

	public static class IndependentAnimationVariableKey<T> {
		private final Function<Animator, T> defaultValueSupplier;
		private final boolean mutable;

		IndependentAnimationVariableKey(Function<Animator, T> defaultValueSupplier, boolean mutable) {
			this.defaultValueSupplier = defaultValueSupplier;
			this.mutable = mutable;
		}

		public T defaultValue(Animator animator) {
			return this.defaultValueSupplier.apply(animator);
		}

		public boolean mutable() {
			return this.mutable;
		}
	}
}
