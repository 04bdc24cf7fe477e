/*
 * Feeds synthetic 16-bit mono sine tones into AudioSpectrum and checks which of its three bands
 * gets the most energy. It also checks the overall level, the shared silence result for zero
 * frames, and that two format shapes are rejected at construction.
 */
package com.welvotec.bloodseeker.client.audio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

class AudioSpectrumTest {
	/**
	 * Writes little-endian signed 16-bit samples with peak 16000, two bytes per frame, then flips
	 * the buffer so reading starts at the first sample.
	 */
	private static ByteBuffer tone(double hertz, int rate, int frames) {
		ByteBuffer pcm = ByteBuffer.allocate(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < frames; i++) {
			pcm.putShort((short) (Math.sin(2.0 * Math.PI * hertz * i / rate) * 16000));
		}
		return pcm.flip();
	}

	@Test
	void aToneLandsInItsBand() {
		AudioSpectrum.Format format = new AudioSpectrum.Format(48000, 1, 16, 2, false, false, false);
		AudioSpectrum.Frame bass = AudioSpectrum.analyze(tone(125.0, 48000, 1024), format, 0, 1024);
		AudioSpectrum.Frame middle = AudioSpectrum.analyze(tone(1000.0, 48000, 1024), format, 0, 1024);
		AudioSpectrum.Frame treble = AudioSpectrum.analyze(tone(5000.0, 48000, 1024), format, 0, 1024);
		assertTrue(bass.bass() > bass.middle() && bass.bass() > bass.treble());
		assertTrue(middle.middle() > middle.bass() && middle.middle() > middle.treble());
		assertTrue(treble.treble() > treble.bass() && treble.treble() > treble.middle());
		// A sine with peak 16000 on a 32768 full scale has an RMS of 16000 / 32768 / √2 ≈ 0.345,
		// and the level must match it within 0.02.
		assertEquals(16000 / 32768.0 / Math.sqrt(2), middle.level(), 0.02);
		// Zero frames yield the shared SILENCE instance, even though the buffer holds 16 samples.
		assertSame(AudioSpectrum.Frame.SILENCE, AudioSpectrum.analyze(tone(1000.0, 48000, 16), format, 0, 0));
	}

	@Test
	void unsupportedFormatsAreRejected() {
		// Changing only the bits to 12, or only the channels to 2, makes the constructor throw.
		assertThrows(IllegalArgumentException.class, () -> new AudioSpectrum.Format(48000, 1, 12, 2, false, false, false));
		assertThrows(IllegalArgumentException.class, () -> new AudioSpectrum.Format(48000, 2, 16, 2, false, false, false));
	}
}
