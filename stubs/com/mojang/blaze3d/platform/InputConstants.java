// Stand-in for Minecraft's InputConstants (com.mojang.blaze3d.platform.InputConstants): keys by type and code, with their names; the
// host's press/release is the keyboard and mouse of this stand-in.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;

import net.minecraft.network.chat.Component;

public class InputConstants {
	private static final Map<String, Key> BY_NAME = new HashMap<>();
	private static final Set<Key> DOWN = ConcurrentHashMap.newKeySet();
	public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

	static {
		// registers the named keys so that getKey(name) finds them
		for (int code : new int[] {32, 39, 44, 45, 46, 47, 59, 61, 256, 257, 258, 259, 260, 261, 262, 263, 264, 265, 280, 340, 341, 342, 344, 345, 346}) {
			// Only these codes, digits and letters get names in this stub, so names the game also
			// registers, such as key.keyboard.f1, give the unknown key here.
			Type.KEYSYM.m_84895_(code);
		}
		for (int code = 48; code <= 90; code++) {
			if (code <= 57 || code >= 65) {
				Type.KEYSYM.m_84895_(code);
			}
		}
		for (int code = 0; code < 8; code++) {
			Type.MOUSE.m_84895_(code);
		}
	}

	// getKey(name), e.g. "key.keyboard.space" or "key.mouse.left"; UNKNOWN when not known
	public static Key m_84851_(String name) {
		Key key = BY_NAME.get(name);
		return key == null ? f_84822_ : key;
	}

	// isKeyDown(window, keyCode): the stand-in keyboard's state
	public static boolean m_84830_(long window, int keyCode) {
		// The window handle is ignored here: this stub reads the set fed by setDown, where the
		// game asks GLFW for the key's state.
		return DOWN.contains(Type.KEYSYM.m_84895_(keyCode));
	}

	// the host's key or button goes down or up
	public static void setDown(Key key, boolean down) {
		if (down) {
			DOWN.add(key);
		} else {
			DOWN.remove(key);
		}
	}

	public static boolean isDown(Key key) {
		return DOWN.contains(key);
	}

	private static String keyboardName(int code) {
		return switch (code) {
			case -1 -> "key.keyboard.unknown";
			case 32 -> "key.keyboard.space";
			case 39 -> "key.keyboard.apostrophe";
			case 44 -> "key.keyboard.comma";
			case 45 -> "key.keyboard.minus";
			case 46 -> "key.keyboard.period";
			case 47 -> "key.keyboard.slash";
			case 59 -> "key.keyboard.semicolon";
			case 61 -> "key.keyboard.equal";
			case 256 -> "key.keyboard.escape";
			case 257 -> "key.keyboard.enter";
			case 258 -> "key.keyboard.tab";
			case 259 -> "key.keyboard.backspace";
			case 260 -> "key.keyboard.insert";
			case 261 -> "key.keyboard.delete";
			case 262 -> "key.keyboard.right";
			case 263 -> "key.keyboard.left";
			case 264 -> "key.keyboard.down";
			case 265 -> "key.keyboard.up";
			case 280 -> "key.keyboard.caps.lock";
			case 340 -> "key.keyboard.left.shift";
			case 341 -> "key.keyboard.left.control";
			case 342 -> "key.keyboard.left.alt";
			case 344 -> "key.keyboard.right.shift";
			case 345 -> "key.keyboard.right.control";
			case 346 -> "key.keyboard.right.alt";
			default -> code >= 48 && code <= 57 || code >= 65 && code <= 90
					? "key.keyboard." + Character.toLowerCase((char) code) : "key.keyboard.unknown." + code;
		};
	}

	private static String mouseName(int button) {
		return switch (button) {
			case 0 -> "key.mouse.left";
			case 1 -> "key.mouse.right";
			case 2 -> "key.mouse.middle";
			default -> "key.mouse." + (button + 1);
		};
	}

	public enum Type {
		KEYSYM(InputConstants::keyboardName),
		MOUSE(InputConstants::mouseName);

		private final Map<Integer, Key> map = new ConcurrentHashMap<>();
		private final IntFunction<String> naming;

		Type(IntFunction<String> naming) {
			this.naming = naming;
		}

		// getOrCreate (no computeIfAbsent: naming a key may first initialise InputConstants, which makes keys itself)
		public Key m_84895_(int code) {
			Key key = this.map.get(code);
			if (key == null) {
				key = new Key(this.naming.apply(code), this, code);
				Key previous = this.map.putIfAbsent(code, key);
				if (previous != null) {
					return previous;
				}
				BY_NAME.putIfAbsent(key.name, key);
			}
			return key;
		}
	}

	public static final class Key {
		private final String name;
		private final Type type;
		private final int value;

		private Key(String name, Type type, int value) {
			this.name = name;
			this.type = type;
			this.value = value;
		}

		// getType
		public Type m_84868_() {
			return this.type;
		}

		// getValue
		public int m_84873_() {
			return this.value;
		}

		// getName
		public String m_84874_() {
			return this.name;
		}

		// getDisplayName: a printable key shows its character, others their translated name
		public Component m_84875_() {
			// This stub takes the character from the key's name, while the game asks GLFW for the
			// name under the current keyboard layout.
			String suffix = this.name.substring(this.name.lastIndexOf('.') + 1);
			return this.type == Type.KEYSYM && suffix.length() == 1
					? Component.m_237113_(suffix.toUpperCase(Locale.ROOT)) : Component.m_237115_(this.name);
		}
	}
}
