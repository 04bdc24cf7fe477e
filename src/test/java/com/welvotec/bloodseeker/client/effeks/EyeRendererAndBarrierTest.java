/*
 * Follows the eye renderer and the guard barrier through the journaled frames, vfx and particles
 * of one shared host. barrier filters the vfx journal down to the barrier emitter, flash and
 * camera shake lines, so each assertion on it sees only those. The single test runs in order: the
 * eyes first, then a summoned zombie, then two guard sessions. Each session starts when mouse.4 is
 * pressed and ends when it is released.
 */
package com.welvotec.bloodseeker.client.effeks;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class EyeRendererAndBarrierTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	private static void lines(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	private static String lastFrame() {
		List<String> frames = Journal.of("frame");
		// Reads the newest frame; throws if none has been journaled since the last clear.
		return frames.get(frames.size() - 1);
	}

	private static List<String> barrier() {
		return Journal.of("vfx").stream().filter(v -> v.contains("eye_barrior") || v.contains("bs_flash") || v.startsWith("camera shake")).toList();
	}

	@Test
	void eyesDrawTheirModelAndAuraAndTheBarrierFollowsEachGuardSession() {
		// The very first frame, before this test ticks, has no eye texture yet.
		assertFalse(Journal.of("frame").get(0).contains("red_eye"));
		host.tick(5);
		// two eyes at RED: the model with its emissive pass and the aura
		assertTrue(lastFrame().contains("bloodseeker:textures/entity/red_eye.png") && lastFrame().contains("bloodseeker:textures/entity/red_eye_aura.png"));
		// The count before the slash is 2, one per eye.
		assertTrue(lastFrame().contains("type entity_translucent_emissive: 2/"), lastFrame());

		// The zombie is spawned early and given 20 ticks, so the later damage command finds it.
		lines("/summon zombie 0.5 0 3", "tick 20");
		Journal.clear();
		host.tick(5);
		// The message names the case if a barrier appears without mouse.4 held.
		assertEquals(List.of(), barrier(), "no barrier without a guard");
		// a guard session: a named emitter bound to the owner; a hit in the perfect window flashes; releasing fades and stops it
		lines("press mouse.4", "tick 5");
		assertEquals(List.of("effek bloodseeker:eye_barrior at (0.5, 0.0, 0.5) x0.50 bound to #1 as bloodseeker:eye_barrier/1_1"), barrier());
		// The damage lands 5 ticks into the guard, inside the perfect window; the 30 ticks after
		// release let the fade run out.
		lines("/damage Dev 4 by @e[type=zombie,limit=1]", "tick 5", "release mouse.4", "tick 30");
		List<String> session = barrier();
		assertTrue(session.contains("effek bloodseeker:eye_barrior trigger 0") && session.contains("effek bloodseeker:bs_flash at (0.5, 0.9, 0.5) x1.15"), session.toString());
		assertTrue(session.stream().anyMatch(v -> v.startsWith("camera shake")));
		// The stop line is the last barrier entry, after the flash and the shake.
		assertTrue(session.get(session.size() - 1).startsWith("effek bloodseeker:eye_barrior stopped after"));
		assertTrue(Journal.of("particle").contains("bloodseeker:red_afterimage at 0.5 0.0 0.5 (client)"));
		// the next guard is a new session with its own emitter
		Journal.clear();
		lines("press mouse.4", "tick 3", "release mouse.4", "tick 40");
		// The emitter name differs from the first session's only in its final number, 2 instead of
		// 1.
		assertEquals("effek bloodseeker:eye_barrior at (0.5, 0.0, 0.5) x0.50 bound to #1 as bloodseeker:eye_barrier/1_2", barrier().get(0));
		// Released after 3 ticks with no hit, so nothing triggers a flash.
		assertFalse(barrier().stream().anyMatch(v -> v.contains("bs_flash")), "no flash without a perfect parry");
	}
}
