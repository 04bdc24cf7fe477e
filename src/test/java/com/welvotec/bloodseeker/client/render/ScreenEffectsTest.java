/*
 * Plays two key sequences on a shared ExampleHost. It checks the "vfx" journal for the screen
 * effects that started and the "frame" journal for the post passes that drew, then reads the
 * shader uniforms of each pass. Journal.clear calls separate the sequences, so each check sees
 * only its own entries. The uniform helper reaches the private effect field of PostPassBase by
 * reflection, so renaming that field breaks it.
 */
package com.welvotec.bloodseeker.client.render;

import static org.junit.jupiter.api.Assertions.*;

import com.guhao.vix.client.shaderpasses.PostPassBase;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.EffectInstance;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;

class ScreenEffectsTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) {
		host = ExampleHost.start(dir);
		host.tick(5);
	}

	private static void lines(String... lines) {
		for (String line : lines) {
			host.run(line);
		}
	}

	/**
	 * Returns the whole float array of the named uniform on the pass's EffectInstance, fetched
	 * with m_108952_. Callers take [0] for single-value uniforms.
	 */
	private static float[] uniform(PostPassBase pass, String name) throws ReflectiveOperationException {
		Field effect = PostPassBase.class.getDeclaredField("effect");
		effect.setAccessible(true);
		return ((EffectInstance) effect.get(pass)).m_108952_(name).floatValues();
	}

	/**
	 * A pass counts as drawn when any frame journaled since the last clear holds its post entry
	 * with the count 1/4.
	 */
	private static boolean drew(String pass) {
		return Journal.of("frame").stream().anyMatch(frame -> frame.contains("post bloodseeker:" + pass + ": 1/4"));
	}

	@Test
	void combatEventsPushTheScreenEffectsAndEachPassTakesItsEffectsValues() throws ReflectiveOperationException {
		// a special sheath chained after a swing: the insight effect at the left tool joint
		Journal.clear();
		// The swing is released and six ticks pass before mouse.5 and space are pressed together,
		// so the sheath follows the swing.
		lines("press mouse.left", "tick 2", "release mouse.left", "tick 6", "press mouse.5", "press space", "tick 2", "release mouse.5", "release space", "tick 30");
		assertTrue(Journal.of("vfx").contains("screen effect bloodseeker:special_sheath_insight started (8 ticks)"));
		assertTrue(drew("special_sheath_insight"));
		// past the stance's 5.35 s
		host.tick(80);
		Journal.clear();
		host.tick(5);
		// Five ticks after a clear, long past the stance, no bloodseeker post pass may draw at
		// all.
		assertFalse(Journal.of("frame").stream().anyMatch(frame -> frame.contains("post bloodseeker:")), "no effect without a trigger");

		// blood judgement in universe form: vignette, impact blur, speed lines, radial blur, then the heavy flash
		lines("/enchant Dev bloodseeker:red_blade_universe 1", "tick 5", "press mouse.right", "press mouse.5", "press space", "tick 2",
				"release mouse.right", "release mouse.5", "release space", "tick 150");
		// Keeps only start entries, in journal order, so the expected list fixes both the order of
		// the effects and their durations.
		List<String> started = Journal.of("vfx").stream().filter(v -> v.startsWith("screen effect") && v.contains("started")).toList();
		assertEquals(List.of("screen effect bloodseeker:screen_vignette started (60 ticks)", "screen effect bloodseeker:impact_blur started (135 ticks)",
				"screen effect bloodseeker:red_speed_lines started (45 ticks)", "screen effect bloodseeker:color_radial_blur started (10 ticks)",
				"screen effect bloodseeker:black_white_flash started (26 ticks)"), started);
		// The pass names differ from the started effect names: black_white_simple and
		// pure_chromatic_aberration have no start entry of their own, but they must still have
		// drawn.
		for (String pass : new String[] {"screen_vignette", "impact_blur", "red_speed_lines", "color_radial_blur", "black_white_simple", "pure_chromatic_aberration"}) {
			assertTrue(drew(pass), pass);
		}
		float vignette = uniform(PostPasses.screen_vignette, "Intensity")[0];
		// Radius follows Intensity: at 0.85 it is 0.45, and at 0 it is 0.80. The intensity is read
		// from the current state, not fixed by the test.
		assertEquals(0.45F + 0.35F * (1.0F - vignette / 0.85F), uniform(PostPasses.screen_vignette, "Radius")[0], 1.0E-5F);
		assertArrayEquals(new float[] {0.40F}, uniform(PostPasses.screen_vignette, "Softness"));
		assertArrayEquals(new float[] {0.22F}, uniform(PostPasses.impact_blur, "FocusRadius"));
		assertArrayEquals(new float[] {72.0F}, uniform(PostPasses.red_speed_lines, "LineDensity"));
		assertArrayEquals(new float[] {1.15F}, uniform(PostPasses.red_speed_lines, "EdgeStrength"));
		assertArrayEquals(new float[] {0.5F, 0.5F}, uniform(PostPasses.color_radial_blur, "Center"));
		// Contrast and aberration scale with the flash intensity. At 0.5, Contrast is 1 + 2.4 ×
		// 0.5 = 2.2 and Strength is 0.012.
		float flash = uniform(PostPasses.black_white_contrast, "Intensity")[0];
		assertEquals(1.0F + 2.4F * flash, uniform(PostPasses.black_white_contrast, "Contrast")[0], 1.0E-5F);
		assertEquals(0.024F * flash, uniform(PostPasses.pure_chromatic_aberration, "Strength")[0], 1.0E-6F);
	}
}
