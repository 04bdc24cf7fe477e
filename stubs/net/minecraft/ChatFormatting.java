// Stand-in for Minecraft's ChatFormatting (net.minecraft.ChatFormatting): the legacy colour and format codes.
package net.minecraft;

import javax.annotation.Nullable;
import java.util.Locale;

public enum ChatFormatting {
	BLACK('0', 0),
	DARK_BLUE('1', 0xAA),
	DARK_GREEN('2', 0xAA00),
	DARK_AQUA('3', 0xAAAA),
	DARK_RED('4', 0xAA0000),
	DARK_PURPLE('5', 0xAA00AA),
	GOLD('6', 0xFFAA00),
	GRAY('7', 0xAAAAAA),
	DARK_GRAY('8', 0x555555),
	BLUE('9', 0x5555FF),
	GREEN('a', 0x55FF55),
	AQUA('b', 0x55FFFF),
	RED('c', 0xFF5555),
	LIGHT_PURPLE('d', 0xFF55FF),
	YELLOW('e', 0xFFFF55),
	WHITE('f', 0xFFFFFF),
	OBFUSCATED('k', true),
	BOLD('l', true),
	STRIKETHROUGH('m', true),
	UNDERLINE('n', true),
	ITALIC('o', true),
	RESET('r', -1);

	public static final char PREFIX_CODE = '\u00a7';
	private final char code;
	private final boolean isFormat;
	@Nullable
	private final Integer color;

	ChatFormatting(char code, int color) {
		this.code = code;
		this.isFormat = false;
		this.color = color < 0 ? null : color;
	}

	ChatFormatting(char code, boolean isFormat) {
		this.code = code;
		this.isFormat = isFormat;
		this.color = null;
	}

	/** isColor */
	public boolean m_126664_() {
		return !this.isFormat && this != RESET;
	}

	/** getColor: the rgb value, null for formats and RESET */
	@Nullable
	public Integer m_126665_() {
		return this.color;
	}

	/** getName */
	public String m_126666_() {
		return name().toLowerCase(Locale.ROOT);
	}

	@Override
	public String toString() {
		return "" + PREFIX_CODE + this.code;
	}
}
