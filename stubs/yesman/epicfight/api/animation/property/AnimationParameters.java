// Stand-in for Epic Fight's AnimationParameters: the up-to-ten typed arguments an animation event is fired with.
package yesman.epicfight.api.animation.property;

import java.util.Arrays;

@SuppressWarnings("unchecked")
public class AnimationParameters<A, B, C, D, E, F, G, H, I, J> {
	private final Object[] values;

	private AnimationParameters(Object... values) {
		this.values = values;
	}

	public static <A, B, C, D, E, F, G, H, I, J> AnimationParameters<A, B, C, D, E, F, G, H, I, J> of(Object... values) {
		if (values.length > 10) {
			throw new IllegalArgumentException("At most 10 animation parameters");
		}
		return new AnimationParameters<>(values);
	}

	/** A copy with one more value appended. */
	public static AnimationParameters<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> addParameter(AnimationParameters<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> params, Object value) {
		Object[] values = Arrays.copyOf(params.values, params.values.length + 1);
		values[params.values.length] = value;
		return of(values);
	}

	private Object at(int index) {
		return index < this.values.length ? this.values[index] : null;
	}

	public A first() { return (A)this.at(0); }
	public B second() { return (B)this.at(1); }
	public C third() { return (C)this.at(2); }
	public D fourth() { return (D)this.at(3); }
	public E fifth() { return (E)this.at(4); }
}
