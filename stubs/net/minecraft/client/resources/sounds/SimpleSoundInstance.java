// Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds.SimpleSoundInstance): a fixed sound at a place or in the UI.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance implements SoundInstance {
	private final ResourceLocation location;
	private final SoundSource source;
	private final float volume;
	private final float pitch;
	private final double x;
	private final double y;
	private final double z;
	private final boolean relative;

	/**
	 * Looping, delay, attenuation and a random source are not kept, unlike Minecraft's instance,
	 * and the location is read once from the event.
	 */
	public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, double x, double y, double z, boolean relative) {
		this.location = sound.m_11660_();
		this.source = source;
		this.volume = volume;
		this.pitch = pitch;
		this.x = x;
		this.y = y;
		this.z = z;
		this.relative = relative;
	}

	// forUI(sound, pitch, volume)
	public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
		return new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, 0.0D, 0.0D, 0.0D, true);
	}

	@Override
	public ResourceLocation getLocation() {
		return this.location;
	}

	@Override
	public SoundSource getSource() {
		return this.source;
	}

	@Override
	public float getVolume() {
		return this.volume;
	}

	@Override
	public float getPitch() {
		return this.pitch;
	}

	@Override
	public double getX() {
		return this.x;
	}

	@Override
	public double getY() {
		return this.y;
	}

	@Override
	public double getZ() {
		return this.z;
	}

	@Override
	public boolean isRelative() {
		return this.relative;
	}
}
