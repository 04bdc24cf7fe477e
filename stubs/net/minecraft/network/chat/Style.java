// Stand-in for Minecraft's Style (net.minecraft.network.chat.Style): an immutable text style (colour and formats).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;
import java.util.Objects;

public class Style {
	/** EMPTY */
	public static final Style f_131099_ = new Style(null, null, null, null, null, null);
	@Nullable
	private final TextColor color;
	@Nullable
	private final Boolean bold;
	@Nullable
	private final Boolean italic;
	@Nullable
	private final Boolean underlined;
	@Nullable
	private final Boolean strikethrough;
	@Nullable
	private final Boolean obfuscated;

	private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined, @Nullable Boolean strikethrough, @Nullable Boolean obfuscated) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.strikethrough = strikethrough;
		this.obfuscated = obfuscated;
	}

	/** isEmpty */
	public boolean m_131179_() {
		return this == f_131099_ || this.equals(f_131099_);
	}

	/** applyFormat: a colour replaces the colour, a format sets its flag, RESET clears everything */
	public Style m_131157_(ChatFormatting f) {
		TextColor color = this.color;
		Boolean bold = this.bold, italic = this.italic, underlined = this.underlined, strike = this.strikethrough, obf = this.obfuscated;
		switch (f) {
			case OBFUSCATED -> obf = true;
			case BOLD -> bold = true;
			case STRIKETHROUGH -> strike = true;
			case UNDERLINE -> underlined = true;
			case ITALIC -> italic = true;
			case RESET -> {
				return f_131099_;
			}
			default -> color = TextColor.m_131270_(f);
		}
		return new Style(color, bold, italic, underlined, strike, obf);
	}

	/** applyFormats */
	public Style m_131152_(ChatFormatting... formats) {
		Style style = this;
		for (ChatFormatting f : formats) {
			style = style.m_131157_(f);
		}
		return style;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Style s && Objects.equals(s.color, this.color) && Objects.equals(s.bold, this.bold) && Objects.equals(s.italic, this.italic)
				&& Objects.equals(s.underlined, this.underlined) && Objects.equals(s.strikethrough, this.strikethrough) && Objects.equals(s.obfuscated, this.obfuscated);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.color, this.bold, this.italic, this.underlined, this.strikethrough, this.obfuscated);
	}

	@Override
	public String toString() {
		return "Style{color=" + this.color + ", bold=" + this.bold + ", italic=" + this.italic + ", underlined=" + this.underlined + ", strikethrough=" + this.strikethrough + ", obfuscated=" + this.obfuscated + "}";
	}
}
