// Stand-in for Minecraft's IntArrayTag (net.minecraft.nbt.IntArrayTag): an NBT int array (type id 11), e.g. a UUID.
package net.minecraft.nbt;

import java.util.Arrays;

public class IntArrayTag implements Tag {
	private final int[] data;

	public IntArrayTag(int[] data) {
		this.data = data;
	}

	/** getAsIntArray */
	public int[] m_128648_() {
		return this.data;
	}

	@Override
	public byte m_7060_() {
		return f_178204_;
	}

	@Override
	public Tag m_6426_() {
		return new IntArrayTag(this.data.clone());
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof IntArrayTag t && Arrays.equals(t.data, this.data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.data);
	}
}
