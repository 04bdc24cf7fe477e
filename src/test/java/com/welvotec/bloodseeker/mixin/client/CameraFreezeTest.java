package com.welvotec.bloodseeker.mixin.client;

import static org.junit.jupiter.api.Assertions.*;
import static com.welvotec.bloodseeker.mixin.MixinWeaver.*;

import java.nio.file.Path;

import net.minecraft.client.Camera;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.ExampleHost;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The camera freeze, with CameraMixin woven into Camera as the Mixin runtime would. */
class CameraFreezeTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) throws Throwable {
		// Weaving comes before the host starts, because once Camera is loaded it cannot be
		// redefined.
		weave("client.CameraMixin", "net.minecraft.client.Camera");
		host = ExampleHost.start(dir);
	}

	@Test
	void cameraHoldsItsPositionThroughBloodJudgementsRootMotionPhase() throws Throwable {
		Steps.cameraFreeze(host);
	}

	// the steps touch the woven class, so it loads only after the weaving
	static final class Steps {
		static void cameraFreeze(ExampleHost host) throws Throwable {
			// four zombies cut down fill the gauge; key2, key3 and style together at RED start blood judgement
			for (int i = 0; i < 4; i++) {
				host.run("/summon zombie 0.5 1 3");
				host.run("press mouse.left");
				host.tick(2);
				host.run("release mouse.left");
				host.tick(50);
			}
			LocalPlayer player = host.minecraft.f_91074_;
			Camera camera = host.minecraft.f_91063_.m_109153_();
			run(host, "press mouse.right", "press mouse.5", "press space", "tick 2", "release mouse.right", "release mouse.5", "release space");
			assertEquals("bloodseeker:biped/combat/blood_judgement", animation(player));
			// walking on through it: the camera follows, except in the root-motion phase (3 s to 3.47 s), where it holds
			host.run("press w");
			Vec3 held = null;
			// 90 ticks at 20 per second is 4.5 s, which runs past the 3.47 s end of the phase.
			for (int i = 0; i < 90; i++) {
				host.tick(1);
				float time = EpicFightCapabilities.getLocalPlayerPatch(player).getAnimator().getPlayerFor(null).getElapsedTime();
				// Expected camera position: the player position plus 1.62 up and 4 back along z.
				// Only z is compared.
				Vec3 eye = player.m_20182_().m_82520_(0.0D, 1.62D, -4.0D);
				// The window is one tick (0.05 s) inside each edge of 3 s to 3.47 s, so edge ticks
				// cannot fail.
				if (time > 3.05F && time < 3.45F) {
					// The position on the first tick inside the window is the one every later tick
					// must match.
					held = held == null ? camera.m_90583_() : held;
					assertEquals(held, camera.m_90583_());
					// The player keeps walking during the hold, so the eye moves more than 0.1
					// past the held z.
					assertTrue(eye.f_82481_ - held.f_82481_ > 0.1D, eye + " " + held);
					// the runtime's call at the end of Camera.setup puts a freshly set-up camera back where it is held
					camera.m_90575_(host.minecraft.f_91073_, player, true, false, 1.0F);
					call(camera, "bloodseeker$freezeCameraPosition", host.minecraft.f_91073_, player, true, false, 1.0F, new CallbackInfo("setup", false));
					assertEquals(held, camera.m_90583_());
				} else if (time > 3.5F) {
					assertEquals(eye.f_82481_, camera.m_90583_().f_82481_, 1.0E-6D);
				}
			}
			// The window must have been reached at least once.
			assertNotNull(held);
			host.run("release w");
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
