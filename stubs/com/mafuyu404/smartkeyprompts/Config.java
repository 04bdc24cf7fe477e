// Stand-in for Smart Key Prompts' Config (com.mafuyu404.smartkeyprompts): the client config (HUD scale, position 1-8, blacklisted groups).
package com.mafuyu404.smartkeyprompts;

import java.util.List;

public record Config(double scale, int position, List<String> blacklist) {
	public static final Unit UNIT = new Unit(new Config(0.8, 1, List.of("jei_skp", "emi_skp")));

	public Config {
		if (position < 1 || position > 8) {
			throw new IllegalArgumentException("position must be 1-8: " + position);
		}
		blacklist = List.copyOf(blacklist);
	}

	public static Config get() {
		return UNIT.get();
	}

	/** The config holder (oelib's ConfigUnit in the real mod). */
	public static final class Unit {
		private Config value;

		private Unit(Config value) {
			this.value = value;
		}

		public Config get() {
			return this.value;
		}

		public void setValue(Config value) {
			this.value = value;
		}

		/** Writes the live value to the config file (there is none here). */
		public void save() {
		}
	}
}
