// Stand-in for Epic Fight's AnimationParameters: the up-to-ten typed arguments an animation event is fired with.
package yesman.epicfight.api.animation.property;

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

	private Object at(int index) {
		return index < this.values.length ? this.values[index] : null;
	}

	/**
	 * Only the first value has a getter in this stub, unlike Epic Fight, whose class gives a
	 * getter for each of the ten.
	 */
	public A first() { return (A)this.at(0); }
}
