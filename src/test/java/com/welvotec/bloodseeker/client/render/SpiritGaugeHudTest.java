package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class SpiritGaugeHudTest {
	@Test
	void gaugeShowsTheLevelWhileTheInnateSkillIsTheBloodSeekersAndEpicFightsOwnIsNotDrawn(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		// The first frame, before any tick, shows the empty gauge.
		String first = Journal.of("frame").get(0);
		assertTrue(first.contains("bloodseeker:textures/gui/spirit_gauge_none.png"), first);
		// the gauge is the frame's only textured quad: Epic Fight's innate skill slot is not drawn
		assertTrue(first.contains("shader position_tex: 1/4"), first);
		// The first awakening raises the level to RED on the second tick.
		host.tick(2);
		assertTrue(last().contains("bloodseeker:textures/gui/spirit_gauge_red.png"), last());
		// another item in the main hand: no Blood Seeker innate skill, no gauge
		host.run("press 2");
		host.run("release 2");
		host.tick(2);
		assertFalse(last().contains("spirit_gauge"), last());
	}

	private static String last() {
		List<String> frames = Journal.of("frame");
		return frames.get(frames.size() - 1);
	}
}
