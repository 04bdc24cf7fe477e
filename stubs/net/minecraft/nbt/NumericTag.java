// Stand-in for Minecraft's NumericTag (net.minecraft.nbt.NumericTag): a number tag readable as any primitive.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
	/** getAsInt, getAsShort, getAsByte, getAsDouble, getAsFloat, getAsNumber */
	public abstract int m_7047_();

	public short m_7053_() {
		return (short) (this.m_7047_() & 0xFFFF);
	}

	public byte m_7063_() {
		return (byte) (this.m_7047_() & 0xFF);
	}

	public abstract double m_7061_();

	public abstract float m_7057_();

	public abstract Number m_8103_();

	@Override
	public Tag m_6426_() {
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o != null && o.getClass() == this.getClass() && ((NumericTag) o).m_8103_().equals(this.m_8103_());
	}

	@Override
	public int hashCode() {
		return this.m_8103_().hashCode();
	}
}
