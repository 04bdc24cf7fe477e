// Stand-in for Minecraft's ClientboundSoundPacket (net.minecraft.network.protocol.game.ClientboundSoundPacket): play a sound at a
// position for one client; positions travel as fixed-point eighths of a block, as in Minecraft.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class ClientboundSoundPacket implements Packet<ClientGamePacketListener> {
	private final Holder<SoundEvent> sound;
	private final SoundSource source;
	private final int x;
	private final int y;
	private final int z;
	private final float volume;
	private final float pitch;
	private final long seed;

	public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z, float volume, float pitch, long seed) {
		this.sound = sound;
		this.source = source;
		this.x = (int) (x * 8.0D);
		this.y = (int) (y * 8.0D);
		this.z = (int) (z * 8.0D);
		this.volume = volume;
		this.pitch = pitch;
		this.seed = seed;
	}

	@Override
	public void m_5797_(ClientGamePacketListener listener) {
		listener.m_8068_(this);
	}

	/** getSound, getSource, getX, getY, getZ, getVolume, getPitch, getSeed */
	public Holder<SoundEvent> m_263229_() {
		return this.sound;
	}

	public SoundSource m_133458_() {
		return this.source;
	}

	public double m_133459_() {
		return this.x / 8.0F;
	}

	public double m_133460_() {
		return this.y / 8.0F;
	}

	public double m_133461_() {
		return this.z / 8.0F;
	}

	public float m_133462_() {
		return this.volume;
	}

	public float m_133463_() {
		return this.pitch;
	}

	public long m_237750_() {
		return this.seed;
	}
}
