// Stand-in for Minecraft's SoundBuffer (com.mojang.blaze3d.audio.SoundBuffer): PCM data with its format, uploaded into an OpenAL buffer.
package com.mojang.blaze3d.audio;

import java.nio.ByteBuffer;
import java.util.OptionalInt;

import javax.annotation.Nullable;
import javax.sound.sampled.AudioFormat;

import org.lwjgl.openal.AL10;

public class SoundBuffer {
	@Nullable
	private ByteBuffer f_83793_;
	private final AudioFormat f_83794_;
	private boolean f_83795_;
	private int f_83796_;

	public SoundBuffer(ByteBuffer data, AudioFormat format) {
		this.f_83793_ = data;
		this.f_83794_ = format;
	}

	// getAlBuffer: uploads the data into a new OpenAL buffer once, then gives its id (empty when OpenAL refuses it)
	OptionalInt m_83800_() {
		if (!this.f_83795_) {
			if (this.f_83793_ == null) {
				return OptionalInt.empty();
			}
			int buffer = AL10.alGenBuffers();
			boolean mono = this.f_83794_.getChannels() == 1;
			// Any sample size but 8 counts as 16 and any channel count but 1 as stereo here;
			// Minecraft rejects such formats.
			int alFormat = this.f_83794_.getSampleSizeInBits() == 8 ? (mono ? AL10.AL_FORMAT_MONO8 : AL10.AL_FORMAT_STEREO8)
					: (mono ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16);
			AL10.alBufferData(buffer, alFormat, this.f_83793_, (int) this.f_83794_.getSampleRate());
			if (AL10.alGetError() != AL10.AL_NO_ERROR) {
				return OptionalInt.empty();
			}
			this.f_83796_ = buffer;
			this.f_83795_ = true;
			this.f_83793_ = null;
		}
		return OptionalInt.of(this.f_83796_);
	}

	// releaseAlBuffer: the uploaded buffer's id, handed over to the caller
	public OptionalInt m_83802_() {
		OptionalInt buffer = this.m_83800_();
		this.f_83795_ = false;
		return buffer;
	}
}
