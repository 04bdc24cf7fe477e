// Stand-in for Minecraft's TextColor (net.minecraft.network.chat.TextColor): an rgb text colour, named when it is a legacy one.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;

public final class TextColor {
	private final int value;
	@Nullable
	private final String name;

	private TextColor(int value, @Nullable String name) {
		this.value = value & 0xFFFFFF;
		this.name = name;
	}

	/** fromLegacyFormat: null for formats that are not colours */
	@Nullable
	public static TextColor m_131270_(ChatFormatting formatting) {
		Integer color = formatting.m_126665_();
		return formatting.m_126664_() && color != null ? new TextColor(color, formatting.m_126666_()) : null;
	}

	/** serialize: the legacy name or #rrggbb */
	public String m_131274_() {
		return this.name != null ? this.name : String.format("#%06X", this.value);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof TextColor c && c.value == this.value && java.util.Objects.equals(c.name, this.name);
	}

	@Override
	public int hashCode() {
		return 31 * this.value + (this.name == null ? 0 : this.name.hashCode());
	}

	@Override
	public String toString() {
		return this.m_131274_();
	}
}
