// Stand-in for Minecraft's DoubleTag (net.minecraft.nbt.DoubleTag): an NBT double (type id 6).
package net.minecraft.nbt;

import net.minecraft.util.Mth;

public class DoubleTag extends NumericTag {
	private final double data;

	DoubleTag(double data) {
		this.data = data;
	}

	/** valueOf */
	public static DoubleTag m_128500_(double data) {
		// Minecraft returns a shared zero tag for 0.0 and -0.0.
		return new DoubleTag(data);
	}

	@Override
	public byte m_7060_() {
		return f_178199_;
	}

	@Override
	public int m_7047_() {
		return Mth.m_14107_(this.data);
	}

	@Override
	public double m_7061_() {
		return this.data;
	}

	@Override
	public float m_7057_() {
		return (float) this.data;
	}

	@Override
	public Number m_8103_() {
		return this.data;
	}
}
