// Stand-in for Minecraft's TextColor (net.minecraft.network.chat.TextColor): an rgb text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;

public final class TextColor {
	private final int value;

	private TextColor(int value) {
		this.value = value & 0xFFFFFF;
	}

	/** fromLegacyFormat: null for formats that are not colours */
	@Nullable
	public static TextColor m_131270_(ChatFormatting formatting) {
		return formatting.m_126664_() ? new TextColor(formatting.m_126665_()) : null;
	}
}
