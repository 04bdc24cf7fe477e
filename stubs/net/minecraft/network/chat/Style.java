// Stand-in for Minecraft's Style (net.minecraft.network.chat.Style): an immutable text style (colour and formats).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import javax.annotation.Nullable;

public class Style {
	/** EMPTY */
	public static final Style f_131099_ = new Style(null, null, null, null);
	@Nullable
	private final TextColor color;
	@Nullable
	private final Boolean bold;
	@Nullable
	private final Boolean italic;
	@Nullable
	private final Boolean underlined;

	private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined) {
		this.color = color;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
	}

	/** applyFormat: a colour replaces the colour, a format sets its flag */
	public Style m_131157_(ChatFormatting f) {
		TextColor color = this.color;
		Boolean bold = this.bold, italic = this.italic, underlined = this.underlined;
		switch (f) {
			case BOLD -> bold = true;
			case UNDERLINE -> underlined = true;
			case ITALIC -> italic = true;
			default -> color = TextColor.m_131270_(f);
		}
		return new Style(color, bold, italic, underlined);
	}

	/** applyFormats */
	public Style m_131152_(ChatFormatting... formats) {
		Style style = this;
		for (ChatFormatting f : formats) {
			style = style.m_131157_(f);
		}
		return style;
	}
}
