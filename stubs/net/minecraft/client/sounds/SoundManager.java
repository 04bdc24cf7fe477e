// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds.SoundManager): records each sound played and, when OpenAL opens,
// plays it on a real channel. Sound files are art that is not shipped, so a channel streams a short tone at the sound's pitch.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.Library;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.Vec3;

import standin.Journal;

public class SoundManager {
	private static final int SAMPLE_RATE = 22050;
	private final Library library = new Library();
	private final boolean audio;
	private final List<Channel> channels = new ArrayList<>();

	public SoundManager(boolean openAudio) {
		this.audio = openAudio && this.library.m_83696_();
	}

	// play
	public void m_120367_(SoundInstance sound) {
		String where = sound.isRelative() ? "" : String.format(Locale.ROOT, " at %.1f %.1f %.1f", sound.getX(), sound.getY(), sound.getZ());
		Journal.add("sound", String.format(Locale.ROOT, "%s%s (%s) vol %.2f pitch %.2f (client)", sound.getLocation(), where,
				sound.getSource().m_12676_(), sound.getVolume(), sound.getPitch()));
		if (!this.audio) {
			return;
		}
		Channel channel = Channel.m_83649_();
		if (channel == null) {
			return;
		}
		channel.m_83666_(Math.max(0.0F, Math.min(1.0F, sound.getVolume())));
		channel.m_83650_(Math.max(0.5F, Math.min(2.0F, sound.getPitch())));
		channel.m_83670_(sound.isRelative());
		channel.m_83654_(sound.isRelative() ? new Vec3(0.0D, 0.0D, 0.0D) : new Vec3(sound.getX(), sound.getY(), sound.getZ()));
		channel.m_83658_(new ToneStream(0.25F));
		channel.m_83672_();
		this.channels.add(channel);
	}

	// tick: streams the playing channels and frees the finished ones
	public void m_120389_() {
		this.channels.removeIf(channel -> {
			channel.m_83682_();
			if (channel.m_83680_()) {
				channel.m_83665_();
				return true;
			}
			return false;
		});
	}

	// destroy
	public void m_120402_() {
		this.channels.forEach(Channel::m_83665_);
		this.channels.clear();
		if (this.audio) {
			this.library.m_83699_();
		}
	}

	// 16-bit mono sine tone of a fixed length (the channel's pitch sets the heard frequency)
	private static final class ToneStream implements AudioStream {
		private final AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
		private int samplesLeft;
		private int written;

		ToneStream(float seconds) {
			this.samplesLeft = (int) (SAMPLE_RATE * seconds);
		}

		@Override
		public AudioFormat m_6206_() {
			return this.format;
		}

		@Override
		public ByteBuffer m_7118_(int size) {
			int samples = Math.min(this.samplesLeft, size / 2);
			if (samples <= 0) {
				return null;
			}
			ByteBuffer pcm = ByteBuffer.allocateDirect(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; i < samples; i++, this.written++) {
				pcm.putShort((short) (Math.sin(this.written * 2.0D * Math.PI * 440.0D / SAMPLE_RATE) * 8000.0D));
			}
			this.samplesLeft -= samples;
			return pcm.flip();
		}

		@Override
		public void close() {
		}
	}
}
