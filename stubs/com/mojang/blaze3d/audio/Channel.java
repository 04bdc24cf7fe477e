// Stand-in for Minecraft's Channel (com.mojang.blaze3d.audio.Channel): one OpenAL source that plays a static buffer or streams PCM through queued buffers.
package com.mojang.blaze3d.audio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.openal.AL10;

public class Channel {
	private final int f_83642_;
	private final AtomicBoolean f_83643_ = new AtomicBoolean(true);
	private int f_83644_ = 16384;
	@Nullable
	private AudioStream f_83645_;

	private Channel(int source) {
		this.f_83642_ = source;
	}

	// create: a new source, or null when OpenAL refuses one
	@Nullable
	public static Channel m_83649_() {
		int[] source = new int[1];
		AL10.alGenSources(source);
		return AL10.alGetError() != AL10.AL_NO_ERROR ? null : new Channel(source[0]);
	}

	// destroy
	public void m_83665_() {
		if (this.f_83643_.compareAndSet(true, false)) {
			AL10.alSourceStop(this.f_83642_);
			if (this.f_83645_ != null) {
				try {
					this.f_83645_.close();
				} catch (IOException ignored) {
				}
				this.m_83684_();
				this.f_83645_ = null;
			}
			AL10.alDeleteSources(new int[] {this.f_83642_});
		}
	}

	// play
	public void m_83672_() {
		AL10.alSourcePlay(this.f_83642_);
	}

	// stopped
	public boolean m_83680_() {
		return !this.f_83643_.get() || AL10.alGetSourcei(this.f_83642_, AL10.AL_SOURCE_STATE) == AL10.AL_STOPPED;
	}

	// setSelfPosition
	public void m_83654_(Vec3 position) {
		AL10.alSourcefv(this.f_83642_, AL10.AL_POSITION, new float[] {(float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_});
	}

	// setPitch
	public void m_83650_(float pitch) {
		AL10.alSourcef(this.f_83642_, AL10.AL_PITCH, pitch);
	}

	// setVolume
	public void m_83666_(float volume) {
		AL10.alSourcef(this.f_83642_, AL10.AL_GAIN, volume);
	}

	// setRelative
	public void m_83670_(boolean relative) {
		AL10.alSourcei(this.f_83642_, AL10.AL_SOURCE_RELATIVE, relative ? 1 : 0);
	}

	// attachStaticBuffer: the whole sound in one buffer, played from the source's AL_BUFFER
	public void m_83656_(SoundBuffer buffer) {
		buffer.m_83800_().ifPresent(id -> AL10.alSourcei(this.f_83642_, AL10.AL_BUFFER, id));
	}

	// attachBufferStream: buffers of one second each, four queued ahead
	public void m_83658_(AudioStream stream) {
		this.f_83645_ = stream;
		AudioFormat format = stream.m_6206_();
		this.f_83644_ = (int) (format.getSampleSizeInBits() / 8.0F * format.getChannels() * format.getSampleRate());
		this.m_83652_(4);
	}

	// pumpBuffers: reads up to count buffers from the stream and queues them on the source
	private void m_83652_(int count) {
		if (this.f_83645_ == null) {
			return;
		}
		// A failed read ends the pump silently in this stub; Minecraft logs it.
		try {
			for (int i = 0; i < count; i++) {
				ByteBuffer pcm = this.f_83645_.m_7118_(this.f_83644_);
				if (pcm != null) {
					new SoundBuffer(pcm, this.f_83645_.m_6206_()).m_83802_().ifPresent(buffer -> AL10.alSourceQueueBuffers(this.f_83642_, new int[] {buffer}));
				}
			}
		} catch (IOException ignored) {
		}
	}

	// updateStream: replaces the processed buffers with new ones from the stream
	public void m_83682_() {
		if (this.f_83645_ != null) {
			this.m_83652_(this.m_83684_());
		}
	}

	// removeProcessedBuffers
	private int m_83684_() {
		int processed = AL10.alGetSourcei(this.f_83642_, AL10.AL_BUFFERS_PROCESSED);
		if (processed > 0) {
			int[] buffers = new int[processed];
			AL10.alSourceUnqueueBuffers(this.f_83642_, buffers);
			AL10.alDeleteBuffers(buffers);
		}
		return processed;
	}
}
