package com.welvotec.bloodseeker.mixin.client;

import static org.junit.jupiter.api.Assertions.*;
import static com.welvotec.bloodseeker.mixin.MixinWeaver.weave;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;

import yesman.epicfight.api.animation.LivingMotions;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The local player's movement rules in aiStep, with LocalPlayerMixin woven into LocalPlayer as the Mixin runtime would. */
class LocalPlayerMovementTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) throws Throwable {
		// Woven before the host starts, so LocalPlayer is loaded in its woven form.
		weave("client.LocalPlayerMixin", "net.minecraft.client.player.LocalPlayer");
		host = ExampleHost.start(dir);
	}

	@Test
	void inputRulesRunInAiStepWhileTheBladeIsDrawnSheathedOrAway() throws Throwable {
		Steps.movement(host);
	}

	// the steps touch the woven class, so it loads only after the weaving
	static final class Steps {
		static void movement(ExampleHost host) {
			LocalPlayer player = host.minecraft.f_91074_;
			// the first awakening draws the blade at RED: auto-jump goes on, and the jump input is dropped
			host.tick(3);
			// The journal is never cleared in this test, so each check lists every option change
			// so far.
			assertEquals(List.of("autoJump true"), Journal.of("option"));
			run(host, "press space", "tick 3");
			assertTrue(player.m_20096_() && !player.f_108618_.f_108572_);
			// crouching with the innate skill: 0.8 of the walking impulse instead of vanilla's 0.3
			run(host, "release space", "press left.shift", "press w", "tick 3");
			assertEquals(0.8F, player.f_108618_.f_108567_, 1.0E-6F);
			// while the spirit charge is held, the impulse is held to walking and sprint is dropped
			run(host, "release left.shift", "release w", "press mouse.5", "tick 10", "press w", "press left.control", "tick 3");
			assertEquals(0.7F, player.f_108618_.f_108567_, 1.0E-6F);
			// Checked on both the client's player and host.player, the server's player.
			assertFalse(player.m_20142_() || host.player.m_20142_());
			// sprinting with the blade drawn sheathes it (a special action that allows sprinting); sheathed, auto-jump is restored
			run(host, "release mouse.5", "release left.control", "tick 20", "press left.control", "tick 30");
			assertEquals(List.of("autoJump true", "autoJump false"), Journal.of("option"));
			assertTrue(player.m_20142_() && host.player.m_20142_());
			// drawing from a stand is a special action that forbids sprinting: the run becomes a walk
			run(host, "release left.control", "release w", "tick 10", "press mouse.left", "tick 2", "release mouse.left", "press w", "press left.control", "tick 3");
			assertEquals("bloodseeker:biped/action/sheath_out", animation(player));
			assertEquals(LivingMotions.WALK, EpicFightCapabilities.getLocalPlayerPatch(player).currentLivingMotion);
			assertFalse(player.m_20142_() || host.player.m_20142_());
			// another item in the main hand: vanilla crouching
			run(host, "release left.control", "release w", "tick 20", "press 2", "release 2", "press left.shift", "press w", "tick 3");
			assertEquals(0.3F, player.f_108618_.f_108567_, 1.0E-6F);
		}

		private static void run(ExampleHost host, String... lines) {
			for (String line : lines) {
				host.run(line);
			}
		}

		private static String animation(LocalPlayer player) {
			return EpicFightCapabilities.getLocalPlayerPatch(player).getAnimator().getPlayerFor(null).getRealAnimation().registryName().toString();
		}
	}
}
