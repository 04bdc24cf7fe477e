// Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping, with Forge's key lookup): a named binding of one key, down while
// that key is held, counting clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class KeyMapping {
	private static final Map<String, KeyMapping> f_90809_ = new LinkedHashMap<>();
	private static final Map<InputConstants.Key, List<KeyMapping>> BY_KEY = new HashMap<>();
	private final String f_90813_;
	private InputConstants.Key f_90816_;
	boolean f_90817_;
	private int f_90818_;

	public KeyMapping(String name, int keyCode, String category) {
		this(name, InputConstants.Type.KEYSYM, keyCode, category);
	}

	/**
	 * The category is not kept here; vanilla stores it for the controls screen.
	 */
	public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
		this.f_90813_ = name;
		this.f_90816_ = type.m_84895_(keyCode);
		f_90809_.put(name, this);
		BY_KEY.computeIfAbsent(this.f_90816_, k -> new ArrayList<>()).add(this);
	}

	// click: the first active mapping on the key counts a click
	public static void m_90835_(InputConstants.Key key) {
		for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) {
			if (mapping.isActiveAndMatches(key)) {
				mapping.f_90818_++;
				return;
			}
		}
	}

	// set: every mapping on the key goes down or up
	public static void m_90837_(InputConstants.Key key, boolean down) {
		for (KeyMapping mapping : BY_KEY.getOrDefault(key, List.of())) {
			mapping.m_7249_(down);
		}
	}

	// setAll: keyboard mappings take the held state of their key
	public static void m_90829_() {
		for (KeyMapping mapping : f_90809_.values()) {
			if (mapping.f_90816_.m_84868_() == InputConstants.Type.KEYSYM && mapping.f_90816_ != InputConstants.f_84822_) {
				mapping.m_7249_(InputConstants.isDown(mapping.f_90816_));
			}
		}
	}

	// releaseAll
	public static void m_90847_() {
		f_90809_.values().forEach(KeyMapping::m_90866_);
	}

	// isDown
	public boolean m_90857_() {
		return this.f_90817_;
	}

	// consumeClick
	public boolean m_90859_() {
		if (this.f_90818_ == 0) {
			return false;
		}
		this.f_90818_--;
		return true;
	}

	// release
	private void m_90866_() {
		this.f_90818_ = 0;
		this.m_7249_(false);
	}

	// setDown
	public void m_7249_(boolean down) {
		this.f_90817_ = down;
	}

	// getName
	public String m_90860_() {
		return this.f_90813_;
	}

	// same: bound to the same key
	public boolean m_90850_(KeyMapping other) {
		return this.f_90816_.equals(other.f_90816_);
	}

	// getTranslatedKeyMessage
	public Component m_90863_() {
		return this.f_90816_.m_84875_();
	}

	// Forge: getKey
	public InputConstants.Key getKey() {
		return this.f_90816_;
	}

	// Forge: the key is this mapping's (no conflict contexts or modifiers in the stand-in)
	public boolean isActiveAndMatches(InputConstants.Key key) {
		return key != InputConstants.f_84822_ && key.equals(this.f_90816_);
	}
}
