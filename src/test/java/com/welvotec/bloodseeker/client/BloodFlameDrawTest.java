package com.welvotec.bloodseeker.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

/** The flames rising off a burning entity's client copy (the flame layers drawn through the mixin are in MixinHandlersTest). */
class BloodFlameDrawTest {
	/**
	 * One host serves all tests, so the flame count depends on the order of ticks below.
	 */
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.run("/summon zombie 0.5 0 3");
		host.tick(5);
	}

	private static List<String> flames() {
		return Journal.of("particle").stream().filter(p -> p.startsWith("bloodseeker:blood_fire_flame")).toList();
	}

	@Test
	void bloodFlameRisesOffTheEntityThatHasItOnly() {
		Journal.clear();
		host.tick(10);
		// Ten ticks before the effect bring no flames at all.
		assertEquals(List.of(), flames());
		// The duration is in seconds: 1 s is 20 ticks.
		host.run("/effect give @e[type=zombie] bloodseeker:blood_flame 1");
		host.tick(10);
		// every other client tick, ceil(0.6 * 1.95) = 2 flames within the zombie's box, drawn as particles
		assertEquals(10, flames().size(), flames().toString());
		assertTrue(flames().stream().allMatch(p -> p.endsWith("(client)")));
		List<String> frames = Journal.of("frame");
		assertTrue(frames.get(frames.size() - 1).contains("shader particle: 1/"));
		// the effect runs out after 20 ticks
		host.tick(20);
		Journal.clear();
		// The 10 + 20 ticks since the effect was given pass its 20, so a cleared journal must stay
		// empty.
		host.tick(10);
		assertEquals(List.of(), flames());
	}
}
