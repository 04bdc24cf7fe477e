// Stand-in for Minecraft's ChatFormatting (net.minecraft.ChatFormatting): the legacy text colours and formats.
package net.minecraft;

import javax.annotation.Nullable;

/**
 * Minecraft's also has BLACK, DARK_BLUE, RESET and others.
 */
public enum ChatFormatting {
	DARK_GREEN(0xAA00),
	DARK_RED(0xAA0000),
	GOLD(0xFFAA00),
	GRAY(0xAAAAAA),
	DARK_GRAY(0x555555),
	BLUE(0x5555FF),
	GREEN(0x55FF55),
	AQUA(0x55FFFF),
	RED(0xFF5555),
	LIGHT_PURPLE(0xFF55FF),
	YELLOW(0xFFFF55),
	WHITE(0xFFFFFF),
	BOLD(null),
	UNDERLINE(null),
	ITALIC(null);

	@Nullable
	private final Integer color;

	ChatFormatting(@Nullable Integer color) {
		this.color = color;
	}

	/** isColor */
	public boolean m_126664_() {
		return this.color != null;
	}

	/** getColor: the rgb value, null for formats */
	@Nullable
	public Integer m_126665_() {
		return this.color;
	}
}
