// Stand-in for Epic Fight's ValueModifier: a composable damage/value change (set, add, multiply).
package yesman.epicfight.api.utils.math;

public record ValueModifier(float setter, float adder, float multiplier) {
	public static ValueModifier setter(float value) {
		return new ValueModifier(value, 0.0F, 1.0F);
	}

	public static ValueModifier multiplier(float value) {
		return new ValueModifier(Float.NaN, 0.0F, value);
	}

	public static ValueModifier empty() {
		return new ValueModifier(Float.NaN, 0.0F, 1.0F);
	}

	/** Combines two modifiers: the latest setter wins, adders sum, multipliers multiply. */
	public ValueModifier attach(ValueModifier other) {
		return new ValueModifier(Float.isNaN(other.setter) ? this.setter : other.setter, this.adder + other.adder, this.multiplier * other.multiplier);
	}

	public float getTotalValue(float base) {
		return ((Float.isNaN(this.setter) ? base : this.setter) + this.adder) * this.multiplier;
	}
}
