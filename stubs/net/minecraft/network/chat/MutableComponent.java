// Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat.MutableComponent): a component whose style and siblings change in place.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;

/**
 * Equality here is identity, unlike Minecraft, whose MutableComponent compares contents, style and
 * siblings.
 */
public class MutableComponent implements Component {
	private final ComponentContents contents;
	private final List<Component> siblings;
	private Style style;

	MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
		this.contents = contents;
		this.siblings = siblings;
		this.style = style;
	}

	/** create(contents) */
	public static MutableComponent m_237204_(ComponentContents contents) {
		return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_);
	}

	@Override
	public ComponentContents m_214077_() {
		return this.contents;
	}

	@Override
	public List<Component> m_7360_() {
		return this.siblings;
	}

	@Override
	public Style m_7383_() {
		return this.style;
	}

	/** setStyle */
	public MutableComponent m_6270_(Style style) {
		this.style = style;
		return this;
	}

	/** append(String) */
	public MutableComponent m_130946_(String text) {
		return this.m_7220_(Component.m_237113_(text));
	}

	/** append(Component) */
	public MutableComponent m_7220_(Component sibling) {
		this.siblings.add(sibling);
		return this;
	}

	/** withStyle(ChatFormatting...) */
	public MutableComponent m_130944_(ChatFormatting... formats) {
		return this.m_6270_(this.style.m_131152_(formats));
	}

	/** withStyle(ChatFormatting) */
	public MutableComponent m_130940_(ChatFormatting format) {
		return this.m_6270_(this.style.m_131157_(format));
	}
}
