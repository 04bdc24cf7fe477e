package com.welvotec.bloodseeker.client.particle;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

/** The hit bursts and the eye's beam, sent by the server, made on the client by their providers (the lasers, afterimage and flames are in the combat tests). */
class ParticleProvidersTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
	}

	private static void run(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static long count(String kind, String part) {
		return Journal.of(kind).stream().filter(text -> text.contains(part)).count();
	}

	@Test
	void hitBurstsAndTheEyeBeamComeThroughTheirProviders() {
		Journal.clear();
		run("/summon zombie 0.5 1 2", "tick 10");
		assertEquals(0, count("particle", "bloodseeker:"), "nothing without a hit");
		run("press mouse.left", "tick 2", "release mouse.left", "tick 20");
		// the weapon's hit particle: the normal burst and eight drops of blood per hit
		long hits = count("particle", "bloodseeker:bs_attack x0");
		assertTrue(hits > 0);
		// Each hit particle is logged twice, once with "x0" and once with "at".
		assertEquals(hits, count("particle", "bloodseeker:bs_attack at"));
		assertEquals(hits, count("vfx", "effek bloodseeker:blood_burst_normal_attack"));
		// Eight blood drops per hit.
		assertEquals(8 * hits, count("particle", "epicfight:blood at"));

		// blood judgement's own hit particle (the big burst) and, while it plays, the eyes' beams drawn with the flowing bloom
		run("/enchant Dev bloodseeker:red_blade_universe 1", "tick 60", "/summon zombie 0.5 0 2", "/summon zombie 1.5 0 2", "/summon zombie -0.5 0 2", "tick 1");
		Journal.clear();
		// The key2+key3 chord with jump starts blood judgement.
		run("press mouse.right", "press mouse.5", "press space", "tick 2", "release mouse.right", "release mouse.5", "release space", "tick 100");
		// One big burst in all, for three zombies.
		assertEquals(1, count("particle", "bloodseeker:bs_big_attack at"));
		assertEquals(1, count("vfx", "effek bloodseeker:blood_burst at"));
		long beams = count("particle", "bloodseeker:blood_seeker_blade_trail x0");
		assertTrue(beams > 0);
		assertEquals(beams, count("particle", "bloodseeker:blood_seeker_blade_trail at"));
		assertTrue(Journal.of("frame").stream().anyMatch(frame -> frame.contains("shader bloodseeker:blade_trail_flow: ")));
	}
}
