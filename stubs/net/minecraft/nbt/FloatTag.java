// Stand-in for Minecraft's FloatTag (net.minecraft.nbt.FloatTag): an NBT float (type id 5).
package net.minecraft.nbt;

import net.minecraft.util.Mth;

public class FloatTag extends NumericTag {
	private final float data;

	FloatTag(float data) {
		this.data = data;
	}

	/** valueOf */
	public static FloatTag m_128566_(float data) {
		// Minecraft returns a shared zero tag for 0.0F and -0.0F.
		return new FloatTag(data);
	}

	@Override
	public byte m_7060_() {
		return f_178198_;
	}

	@Override
	public int m_7047_() {
		return Mth.m_14143_(this.data);
	}

	@Override
	public double m_7061_() {
		return this.data;
	}

	@Override
	public float m_7057_() {
		return this.data;
	}

	@Override
	public Number m_8103_() {
		return this.data;
	}
}
