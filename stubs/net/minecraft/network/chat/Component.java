// Stand-in for Minecraft's Component (net.minecraft.network.chat.Component): styled text made of contents and siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import java.util.List;

public interface Component extends Message {
	/** getStyle */
	Style m_7383_();

	/** getContents */
	ComponentContents m_214077_();

	/** getSiblings */
	List<Component> m_7360_();

	/** The contents' text followed by every sibling's, styles ignored. */
	@Override
	default String getString() {
		StringBuilder out = new StringBuilder(this.m_214077_().text());
		for (Component sibling : this.m_7360_()) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	/** copy: same contents, style and siblings */
	default MutableComponent m_6881_() {
		return new MutableComponent(this.m_214077_(), new java.util.ArrayList<>(this.m_7360_()), this.m_7383_());
	}

	/** literal */
	static MutableComponent m_237113_(String text) {
		return MutableComponent.m_237204_(new LiteralContents(text));
	}

	/** translatable(key) */
	static MutableComponent m_237115_(String key) {
		return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0]));
	}

	/** translatable(key, args) */
	static MutableComponent m_237110_(String key, Object... args) {
		return MutableComponent.m_237204_(new TranslatableContents(key, null, args));
	}

	/** empty */
	static MutableComponent m_237119_() {
		return MutableComponent.m_237204_(ComponentContents.f_237124_);
	}
}
