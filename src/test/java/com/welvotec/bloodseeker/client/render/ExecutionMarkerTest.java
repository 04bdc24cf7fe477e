/*
 * Checks the execution marker through a started ExampleHost, using typed input and commands and
 * the journaled frame text. Four zombies are cut down to fill the gauge, and a fifth is summoned.
 * The marker texture must be absent while that zombie is at full health and present once it is
 * damaged. Holding the right mouse button must then add ring vertices to the gui batch.
 */
package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class ExecutionMarkerTest {
	private static final String MARKER = "bloodseeker:textures/gui/execution_marker.png";

	@Test
	void markerShowsOverAWoundedTargetAtRedWithAFullGaugeAndItsRingFillsWhileKey2IsHeld(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		host.tick(3);
		// four zombies cut down fill the gauge
		for (int i = 0; i < 4; i++) {
			host.run("/summon zombie 0.5 1 3");
			host.run("press mouse.left");
			host.tick(2);
			host.run("release mouse.left");
			host.tick(50);
		}
		host.run("/summon zombie 0.5 1 3");
		host.tick(2);
		// at full health the zombie is no execution target
		assertFalse(last().contains(MARKER), last());
		host.run("/damage @e[type=zombie,limit=1,sort=nearest] 5");
		host.tick(2);
		assertTrue(last().contains(MARKER), last());
		// Vertex count of the marker with its empty ring: the baseline that the frame with the
		// held key is compared against.
		int empty = guiVertices(last());
		host.run("press mouse.right");
		host.tick(10);
		// half the ring's 64 segments, four vertices each, on top of the empty ring
		assertTrue(last().contains(MARKER) && guiVertices(last()) - empty > 100, empty + " -> " + last());
	}

	private static String last() {
		List<String> frames = Journal.of("frame");
		return frames.get(frames.size() - 1);
	}

	private static int guiVertices(String frame) {
		// Takes the number after the slash in "type gui: a/b". The assertion fails the test when a
		// frame has no gui entry, instead of returning a default count.
		Matcher matcher = Pattern.compile("type gui: \\d+/(\\d+)").matcher(frame);
		assertTrue(matcher.find(), frame);
		return Integer.parseInt(matcher.group(1));
	}
}
