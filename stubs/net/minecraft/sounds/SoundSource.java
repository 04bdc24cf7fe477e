// Stand-in for Minecraft's SoundSource (net.minecraft.sounds.SoundSource): the volume category a sound plays under.
package net.minecraft.sounds;

/**
 * Lacks Minecraft's MUSIC, RECORDS, BLOCKS and VOICE categories.
 */
public enum SoundSource {
	MASTER("master"),
	WEATHER("weather"),
	HOSTILE("hostile"),
	NEUTRAL("neutral"),
	PLAYERS("player"),
	AMBIENT("ambient");

	private final String name;

	SoundSource(String name) {
		this.name = name;
	}

	/** getName */
	public String m_12676_() {
		return this.name;
	}
}
