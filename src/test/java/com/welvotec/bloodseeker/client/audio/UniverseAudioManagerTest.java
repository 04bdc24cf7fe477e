/*
 * Checks how UniverseAudioManager starts its capture workers once a universe enchantment is held,
 * and how it mixes and smooths game audio per tick. The tests run in Order, and the second relies
 * on the host state the first leaves: the enchanted player and the microphone switched off. The
 * second test feeds a tone through GameAudioCapture and reads UniverseAudioManager.current after
 * each tick. status returns the first chat line of the status command, and running looks for a
 * live thread by its full BloodSeeker- name.
 */
package com.welvotec.bloodseeker.client.audio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.openal.AL10;

import standin.ExampleHost;
import standin.Journal;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UniverseAudioManagerTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	private static String status() {
		Journal.clear();
		host.run("/bloodseeker_audio status");
		// get(0) requires the status command to write at least one chat line.
		return Journal.of("chat").get(0);
	}

	private static boolean running(String worker) {
		// The whole name must match, so a worker counts only while its thread is alive under
		// exactly that name.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("BloodSeeker-" + worker));
	}

	@Test
	@Order(1)
	void aUniverseHolderStartsTheSourcesAndThePrivacyNoticeShowsOnce() throws Exception {
		host.tick(2);
		assertTrue(status().startsWith("game=true (inactive)"));
		Journal.clear();
		// Holding the enchantment is what activates the sources; before this, status shows them
		// inactive.
		host.run("/enchant Dev bloodseeker:red_blade_universe");
		host.tick(3);
		// Over three ticks the notice appears once, not once per tick.
		assertEquals(1, Journal.of("chat").stream().filter(line -> line.startsWith("Universe rings are listening")).count());
		// Gives the workers time to start and report their state before status is read.
		Thread.sleep(500);
		// off Windows the loopback worker gives up; the microphone worker has no device here and retries every 5 s
		assertEquals("game=true (PCM active), system=true (unsupported (system loopback requires Windows WASAPI)), microphone=true (unavailable: "
				+ "No line matching interface TargetDataLine supporting format PCM_SIGNED 16000.0 Hz, 16 bit, mono, 2 bytes/frame, little-endian is supported.)",
				status());
		assertFalse(running("system-audio"));
		assertTrue(running("microphone"));
		host.run("/bloodseeker_audio microphone off");
		// Gives the microphone worker's thread time to end after the off command.
		Thread.sleep(200);
		assertFalse(running("microphone"));
		assertTrue(status().endsWith("microphone=false (inactive)"));
	}

	@Test
	@Order(2)
	void gameAudioIsMixedByGainCompressedAndSmoothedUntilTheLevelUnloads() {
		// a 1 kHz tone playing on an OpenAL source, analysed as the game-audio tap does it
		AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
		// 44100 bytes hold 22050 mono 16-bit frames, one second at 22050 Hz; the loop ends when
		// the buffer is full.
		ByteBuffer pcm = ByteBuffer.allocateDirect(44100).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; pcm.hasRemaining(); i++) {
			pcm.putShort((short) (Math.sin(i * 2.0D * Math.PI * 1000.0D / 22050.0D) * 12000.0D));
		}
		pcm.flip();
		int buffer = AL10.alGenBuffers();
		AL10.alBufferData(buffer, AL10.AL_FORMAT_MONO16, pcm, 22050);
		GameAudioCapture.remember(buffer, pcm, format);
		int source = AL10.alGenSources();
		AL10.alSourcei(source, AL10.AL_BUFFER, buffer);
		AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
		AL10.alSourcePlay(source);
		// The source plays one buffer set with AL_BUFFER, so there is no queue to pass.
		GameAudioCapture.sampleSource(source, List.of());
		AudioSpectrum.Frame game = GameAudioCapture.current();
		// The manager's mix stays silent until a tick runs.
		assertEquals(0.0F, UniverseAudioManager.current().middle());
		host.tick(1);
		// game gain 4: 1 - e^(-4x), of which the first tick rises 65 %
		AudioSpectrum.Frame mixed = UniverseAudioManager.current();
		// For example, with game.middle() = 0.2: 1 - e^(-0.8) ≈ 0.551, and the first tick gives
		// 0.65 × 0.551 ≈ 0.358.
		assertEquals(0.65 * (1.0 - Math.exp(-4.0 * game.middle())), mixed.middle(), 1.0E-5);
		assertEquals(0.65 * (1.0 - Math.exp(-4.0 * game.level())), mixed.level(), 1.0E-5);
		assertTrue(mixed.middle() > 2.0F * Math.max(mixed.bass(), mixed.treble()));
		// with the game source off it falls by a quarter of the way each tick
		host.run("/bloodseeker_audio game off");
		host.tick(1);
		// With no input the value keeps 75 % each tick: 0.358 becomes about 0.269.
		assertEquals(0.75 * mixed.middle(), UniverseAudioManager.current().middle(), 1.0E-5);
		host.minecraft.disconnect();
		// Disconnecting sets the mix back to the SILENCE instance itself, not just an equal frame,
		// and the sources drop back to inactive.
		assertSame(AudioSpectrum.Frame.SILENCE, UniverseAudioManager.current());
		assertTrue(UniverseAudioManager.status().startsWith("game=false (inactive)"));
	}
}
