// Stand-in for Minecraft's OptionInstance (net.minecraft.client.OptionInstance): one option's current value.
package net.minecraft.client;

import standin.Journal;

public final class OptionInstance<T> {
	private final String caption;
	private T value;

	public OptionInstance(String caption, T initialValue) {
		this.caption = caption;
		this.value = initialValue;
	}

	// get
	public T m_231551_() {
		return this.value;
	}

	// set
	public void m_231514_(T value) {
		// No validation or update callback here, unlike Minecraft.
		if (!value.equals(this.value)) {
			Journal.add("option", this.caption + " " + value);
		}
		this.value = value;
	}

	@Override
	public String toString() {
		return this.caption + "=" + this.value;
	}
}
