package com.welvotec.bloodseeker.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class SkyEyeRenderTest {
	/**
	 * Captures the eye's vertex count after "1/".
	 */
	private static final Pattern EYE = Pattern.compile("type bloodseeker_sky_eye_texture: 1/(\\d+)");
	/**
	 * Captures red, green, blue, then the near and far distance. Group 5 is the far distance.
	 */
	private static final Pattern FOG = Pattern.compile("fog ([0-9.]+) ([0-9.]+) ([0-9.]+) (\\d+)-(\\d+)$");
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
	}

	private static String lastFrame() {
		List<String> frames = Journal.of("frame");
		return frames.get(frames.size() - 1);
	}

	private static int eyeVertices() {
		Matcher matcher = EYE.matcher(lastFrame());
		// A frame without the eye counts as 0 vertices.
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
	}

	@Test
	void redOpensTheRiftAndEyeAfterTheSkyAndTintsTheFogUntilRedEnds() {
		// the login frame, before the first awakening makes the player RED
		String before = Journal.of("frame").get(0);
		assertFalse(before.contains("sky_rift") || before.contains("sky_eye") || before.contains("fog"), before);
		host.tick(10);
		assertTrue(Journal.of("sound").contains("bloodseeker:eye_split at 0.5 0.9 0.5 (ambient) vol 0.82 pitch 1.00 (client)"));
		// the rift opens as a line first, the eye shows once it parts, then the eye grows open
		assertTrue(lastFrame().contains("shader bloodseeker:sky_rift: 1/3"));
		// At 10 ticks only the rift line is drawn.
		assertEquals(0, eyeVertices());
		host.tick(15);
		int opening = eyeVertices();
		host.tick(60);
		// The vertex count grows: some at 25 ticks, more at 85.
		assertTrue(opening > 0 && eyeVertices() > opening, opening + " -> " + eyeVertices());
		// the scarlet eyes scattered across the open aperture
		assertTrue(lastFrame().contains("type bloodseeker_scarlet_eye_texture"), lastFrame());
		Matcher fog = FOG.matcher(lastFrame());
		assertTrue(fog.find(), lastFrame());
		// toward blood red: green and blue fall, red keeps its value; the fog comes closer
		assertEquals(0.5F, Float.parseFloat(fog.group(1)), 0.02F);
		assertTrue(Float.parseFloat(fog.group(2)) < 0.6F && Float.parseFloat(fog.group(3)) < 0.8F, fog.group());
		// A far distance under 192 means the fog has come closer.
		assertTrue(Integer.parseInt(fog.group(5)) < 192, fog.group());

		// RED lasts 1200 ticks: then the eye closes with its sounds and the sky and fog are plain again
		host.tick(1200);
		// The 10 + 15 + 60 + 1200 = 1285 ticks since login pass the 1200 of RED.
		assertTrue(Journal.of("sound").contains("minecraft:entity.enderman.teleport at 0.5 0.0 0.5 (ambient) vol 0.52 pitch 0.58 (client)"));
		String after = lastFrame();
		assertFalse(after.contains("sky_rift") || after.contains("eye_texture") || after.contains("fog"), after);
	}
}
