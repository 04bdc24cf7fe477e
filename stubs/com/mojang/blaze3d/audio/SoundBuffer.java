// Stand-in for Minecraft's SoundBuffer (com.mojang.blaze3d.audio.SoundBuffer): PCM data with its format, uploaded into an OpenAL buffer.
package com.mojang.blaze3d.audio;

import java.nio.ByteBuffer;
import java.util.OptionalInt;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.openal.AL10;

public class SoundBuffer {
	private final ByteBuffer data;
	private final AudioFormat format;

	public SoundBuffer(ByteBuffer data, AudioFormat format) {
		this.data = data;
		this.format = format;
	}

	// releaseAlBuffer: uploads the data into a new OpenAL buffer and hands its id over (empty when OpenAL refuses it)
	public OptionalInt m_83802_() {
		int buffer = AL10.alGenBuffers();
		boolean mono = this.format.getChannels() == 1;
		int alFormat = this.format.getSampleSizeInBits() == 8 ? (mono ? AL10.AL_FORMAT_MONO8 : AL10.AL_FORMAT_STEREO8)
				: (mono ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16);
		AL10.alBufferData(buffer, alFormat, this.data, (int) this.format.getSampleRate());
		return AL10.alGetError() == AL10.AL_NO_ERROR ? OptionalInt.of(buffer) : OptionalInt.empty();
	}
}
