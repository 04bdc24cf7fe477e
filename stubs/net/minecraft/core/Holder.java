// Stand-in for Minecraft's Holder (net.minecraft.core.Holder): a value, directly or as a registry entry with its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
	/** value */
	T m_203334_();

	/** is(key) */
	boolean m_203565_(ResourceKey<T> key);

	/** is(tag) */
	boolean m_203656_(TagKey<T> tag);

	/** direct(value): a holder outside any registry */
	static <T> Holder<T> m_205709_(T value) {
		return new Direct<>(value);
	}

	record Direct<T>(T value) implements Holder<T> {
		@Override
		public T m_203334_() {
			return this.value;
		}

		@Override
		public boolean m_203565_(ResourceKey<T> key) {
			return false;
		}

		@Override
		public boolean m_203656_(TagKey<T> tag) {
			return false;
		}

	}

	/** A registry entry: its key and value. */
	class Reference<T> implements Holder<T> {
		private final ResourceKey<T> key;
		private final T value;

		public Reference(ResourceKey<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		/** key */
		public ResourceKey<T> m_205785_() {
			return this.key;
		}

		@Override
		public T m_203334_() {
			return this.value;
		}

		@Override
		public boolean m_203565_(ResourceKey<T> key) {
			return this.key == key;
		}

		// No tag data is loaded in the stand-in, so no entry carries a tag.
		@Override
		public boolean m_203656_(TagKey<T> tag) {
			return false;
		}
	}
}
