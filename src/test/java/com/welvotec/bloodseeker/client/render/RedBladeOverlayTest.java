package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class RedBladeOverlayTest {
	private static final String VIGNETTE = "minecraft:textures/misc/vignette.png";
	private static final String SPLASH = "bloodseeker:effeks/blood_splash.png";

	@Test
	void overlayFadesInAtRedAndOutTwentyTicksAfterIt(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		// the first awakening raises the level to RED on the second tick; the overlay draws from the next frame
		host.tick(1240);
		List<String> frames = Journal.of("frame");
		assertTrue(frames.get(1).contains("spirit_gauge_red") && !frames.get(1).contains(VIGNETTE), frames.get(1));
		assertTrue(frames.get(2).contains(VIGNETTE) && frames.get(2).contains(SPLASH), frames.get(2));
		// RED lasts 1200 ticks, then the overlay fades out over 20
		int yellow = 0;
		// Index of the first frame after RED ran out; runs off the list if the level never drops.
		while (!frames.get(yellow).contains("spirit_gauge_yellow")) {
			yellow++;
		}
		// The frame before is still RED, the vignette lasts through the 20th fade frame and is
		// gone on the 21st.
		assertTrue(frames.get(yellow - 1).contains("spirit_gauge_red") && frames.get(yellow + 19).contains(VIGNETTE), frames.get(yellow + 19));
		assertFalse(frames.get(yellow + 20).contains(VIGNETTE) || frames.get(yellow + 20).contains(SPLASH), frames.get(yellow + 20));
	}
}
