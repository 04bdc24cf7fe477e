package com.welvotec.bloodseeker.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

/** The placeholder meshes that ship: the sheathed one has 3 vertices, the drawn blade 6. */
class WeaponRendererTest {
	/**
	 * The vertex count is appended: 3 for the sheathed mesh, 6 for the drawn blade.
	 */
	private static final String RED_GLOW = "type bloodseeker_weapon_edge_glow_textures_item_blood_seeker_red.png: 1/";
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
	void meshFollowsTheSheathWindowsWithRedTexturesEdgeGlowAndBlinkAtRed() {
		// before the first awakening: sheathed, plain textures, no edge glow at level NONE
		String first = Journal.of("frame").get(0);
		assertTrue(first.contains("type entity_cutout_no_cull_triangles: 1/6") && first.contains("bloodseeker:textures/item/blood_seeker.png"), first);
		assertFalse(first.contains("edge_glow") || first.contains("blood_seeker_red"));
		// RED: the awakening draws the blade; red textures and the red edge glow
		host.tick(3);
		// At 3 ticks the red glow is on the 3-vertex sheathed mesh.
		assertTrue(lastFrame().contains(RED_GLOW + "3"), lastFrame());
		host.tick(10);
		// At 13 ticks the drawn 6-vertex blade shows with the red texture.
		assertTrue(lastFrame().contains(RED_GLOW + "6") && lastFrame().contains("bloodseeker:textures/item/blood_seeker_red.png"), lastFrame());
		// the eye blinks every 40 to 80 ticks: two frames of each blink texture
		Journal.clear();
		// 90 ticks exceed the longest 80-tick gap, so at least one blink falls inside.
		host.tick(90);
		assertTrue(Journal.of("frame").stream().anyMatch(frame -> frame.contains("edge_glow_textures_item_blood_seeker_red_ce_1.png: 1/6")));
		assertTrue(Journal.of("frame").stream().anyMatch(frame -> frame.contains("edge_glow_textures_item_blood_seeker_red_ce_2.png: 1/6")));
		// a special sheath chained after a swing: the sheathed mesh again
		for (String line : new String[] {"press mouse.left", "tick 2", "release mouse.left", "tick 6", "press mouse.5", "press space", "tick 2", "release mouse.5", "release space", "tick 60"}) {
			host.run(line);
		}
		// Accepts the plain glow or either blink texture, since a blink can fall on the last
		// frame.
		assertTrue(lastFrame().matches(".*edge_glow_textures_item_blood_seeker_red(_ce_[12])?.png: 1/3.*"), lastFrame());
	}
}
