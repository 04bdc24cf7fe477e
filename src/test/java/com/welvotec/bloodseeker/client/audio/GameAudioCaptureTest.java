/*
 * Plays two queued tone buffers on one OpenAL source and checks what GameAudioCapture hears from
 * it. upload writes a sine into a direct little-endian buffer, hands it to OpenAL and registers
 * the same PCM with GameAudioCapture.remember. sample moves the source's sample offset, runs
 * sampleSource, then reads GameAudioCapture.current. The single test keeps one source and changes
 * its offset, gain, placement and the capture's active flag in turn, so each assertion relies on
 * the state the earlier steps left.
 */
package com.welvotec.bloodseeker.client.audio;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.audio.Library;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

/** The tap's rules on a real OpenAL source (ALSOFT_DRIVERS=null gives a device without a sound card). */
class GameAudioCaptureTest {
	/**
	 * Matches the AL_FORMAT_MONO16 data that upload sends (22050 Hz, 16-bit, one channel, signed,
	 * little-endian), so remember describes the same bytes OpenAL was given.
	 */
	private static final AudioFormat FORMAT = new AudioFormat(22050, 16, 1, true, false);

	private static int upload(double hertz, int frames) {
		// Two bytes per mono 16-bit frame: 4410 frames take 8820 bytes, a fifth of a second at
		// 22050 Hz.
		ByteBuffer pcm = ByteBuffer.allocateDirect(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < frames; i++) {
			// An amplitude of 12000 stays inside the short range, so the cast never wraps.
			pcm.putShort((short) (Math.sin(i * 2.0D * Math.PI * hertz / 22050.0D) * 12000.0D));
		}
		int buffer = AL10.alGenBuffers();
		// flip sets the limit to the bytes written and the position to zero, so OpenAL reads every
		// frame.
		AL10.alBufferData(buffer, AL10.AL_FORMAT_MONO16, pcm.flip(), 22050);
		GameAudioCapture.remember(buffer, pcm, FORMAT);
		return buffer;
	}

	private static AudioSpectrum.Frame sample(int source, int offset, List<Integer> queue) {
		AL10.alSourcei(source, AL11.AL_SAMPLE_OFFSET, offset);
		// The queue list is in play order, and the sample past the first buffer's frames depends
		// on that order.
		GameAudioCapture.sampleSource(source, queue);
		return GameAudioCapture.current();
	}

	@Test
	void theQueueOffsetGainAndDistanceChooseWhatIsHeard() {
		assertTrue(new Library().m_83696_());
		GameAudioCapture.setActive(true);
		int middle = upload(1000.0D, 4410);
		int treble = upload(5000.0D, 22050);
		int source = AL10.alGenSources();
		AL10.alSourceQueueBuffers(source, new int[] {middle, treble});
		AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
		AL10.alSourcePlay(source);
		List<Integer> queue = List.of(middle, treble);
		AudioSpectrum.Frame first = sample(source, 100, queue);
		assertTrue(first.middle() > 2.0F * first.treble(), first.toString());
		// past the first buffer's 4410 frames the offset lands in the second one
		AudioSpectrum.Frame second = sample(source, 4410 + 3000, queue);
		assertTrue(second.treble() > 2.0F * second.middle(), second.toString());
		AL10.alSourcef(source, AL10.AL_GAIN, 0.5F);
		// Gain 0.5 halves the measured level; the 0.02 tolerance allows for analysis rounding.
		assertEquals(0.5F * second.level(), sample(source, 4410 + 3000, queue).level(), 0.02F);
		// a world-placed source halfway between its reference (1) and maximum (9) distance is heard at half its gain
		AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_FALSE);
		AL10.alSource3f(source, AL10.AL_POSITION, 5.0F, 0.0F, 0.0F);
		AL10.alSourcef(source, AL10.AL_MAX_DISTANCE, 9.0F);
		// The gain of 0.5 is still set, so half from distance times half from gain gives a quarter
		// of the original level.
		assertEquals(0.25F * second.level(), sample(source, 4410 + 3000, queue).level(), 0.02F);
		GameAudioCapture.setActive(false);
		// Once inactive, the capture reports a level of exactly zero even though the source still
		// plays.
		assertEquals(0.0F, sample(source, 4410 + 3000, queue).level());
	}
}
