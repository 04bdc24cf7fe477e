// Stand-in for Minecraft's ShortTag (net.minecraft.nbt.ShortTag): an NBT short (type id 2).
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
	private final short data;

	ShortTag(short data) {
		this.data = data;
	}

	/** valueOf */
	public static ShortTag m_129258_(short data) {
		// Minecraft reuses cached tags for -128 to 1024.
		return new ShortTag(data);
	}

	@Override
	public byte m_7060_() {
		return 2;
	}

	@Override
	public int m_7047_() {
		return this.data;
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
