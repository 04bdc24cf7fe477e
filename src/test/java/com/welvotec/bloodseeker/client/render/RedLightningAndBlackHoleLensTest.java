/*
 * Starts one ExampleHost shared by the class and reads its "frame" and "spawn" journals. It checks
 * that the red weather's bolts render with one of two red lightning render types. It also checks
 * that the black hole shader gets one draw per visual block and one per black hole entity.
 */
package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class RedLightningAndBlackHoleLensTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	private static String lastFrame() {
		List<String> frames = Journal.of("frame");
		return frames.get(frames.size() - 1);
	}

	@Test
	void redLightningBoltsAndOneLensPerBlackHoleAndVisualBlock() {
		// the red weather's bolts (its first volley comes 30 ticks in) draw red, in the vanilla shape or the jagged one
		host.tick(10);
		// Ten ticks is before the first volley at 30 ticks, so no frame may carry red lightning
		// yet.
		assertFalse(Journal.of("frame").stream().anyMatch(frame -> frame.contains("red_lightning")));
		host.tick(110);
		assertTrue(Journal.of("spawn").stream().anyMatch(spawn -> spawn.startsWith("red_lightning#")));
		assertTrue(Journal.of("frame").stream().anyMatch(frame -> frame.matches(".*type bloodseeker_red_lightning_(body|vanilla).*")));

		assertFalse(lastFrame().contains("blood_seeker_black_hole"));
		host.run("/setblock 0 3 8 bloodseeker:blood_seeker_black_hole_visual");
		host.tick(1);
		// The second number counts vertices: a lone visual block gives one draw of four.
		assertTrue(lastFrame().contains("shader bloodseeker:blood_seeker_black_hole: 1/4"), lastFrame());
		host.run("/summon bloodseeker:blood_seeker_black_hole 0.5 2 6");
		host.tick(2);
		// The entity adds a second draw on top of the block, so both counts double to 2/8.
		assertTrue(lastFrame().contains("shader bloodseeker:blood_seeker_black_hole: 2/8"), lastFrame());
	}
}
