// Stand-in for Minecraft's StringTag (net.minecraft.nbt.StringTag): an NBT string (type id 8).
package net.minecraft.nbt;

public class StringTag implements Tag {
	private final String data;

	private StringTag(String data) {
		// There is no null check here, while Minecraft's constructor rejects a null string.
		this.data = data;
	}

	/** valueOf */
	public static StringTag m_129297_(String data) {
		return new StringTag(data);
	}

	@Override
	public byte m_7060_() {
		return f_178201_;
	}

	@Override
	public Tag m_6426_() {
		return this;
	}

	/** getAsString */
	public String m_7916_() {
		return this.data;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof StringTag s && s.data.equals(this.data);
	}

	@Override
	public int hashCode() {
		return this.data.hashCode();
	}
}
