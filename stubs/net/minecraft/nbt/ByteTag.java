// Stand-in for Minecraft's ByteTag (net.minecraft.nbt.ByteTag): an NBT byte (type id 1).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
	private final byte data;

	ByteTag(byte data) {
		this.data = data;
	}

	/** valueOf(boolean) */
	public static ByteTag m_128273_(boolean value) {
		// Minecraft returns shared cached tags instead of new ones.
		return new ByteTag((byte) (value ? 1 : 0));
	}

	@Override
	public byte m_7060_() {
		return f_178194_;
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
