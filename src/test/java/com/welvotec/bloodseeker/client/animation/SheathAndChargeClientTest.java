package com.welvotec.bloodseeker.client.animation;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

class SheathAndChargeClientTest {
	@Test
	void chargeChimesItsStagesLocallyAndItsLeftoverAnimationStopsAndTheSheathFlashesAtTheBlade(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		// a first cut, then key3 held: the spirit charge
		host.tick(3);
		host.run("press mouse.left");
		host.tick(2);
		host.run("release mouse.left");
		// The first cut must come before key3 holds the charge.
		host.tick(30);
		Journal.clear();
		host.run("press mouse.5");
		// 11/12 s is about 18 ticks, inside the 40 ticks held, so both chimes sound.
		host.tick(40);
		// the local chimes: stage 1 at once, stage 2 at 11/12 s, louder and higher
		assertEquals(List.of("minecraft:block.bell.use (master) vol 0.82 pitch 0.75 (client)", "minecraft:block.bell.use (master) vol 0.94 pitch 1.10 (client)"),
				Journal.of("sound").stream().filter(sound -> sound.contains("bell")).toList());
		host.run("release mouse.5");
		host.tick(5);
		// a charge animation left on a client player after its charge ended stops on the next tick
		LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(host.minecraft.f_91074_);
		// Forced onto the HIGHEST layer after the charge has ended.
		patch.getClientAnimator().playAnimation(BloodSeekerAnimations.SPIRIT_CHARGE_HOLD, 0.0F);
		Layer layer = patch.getClientAnimator().baseLayer.getLayer(Layer.Priority.HIGHEST);
		assertEquals(BloodSeekerAnimations.SPIRIT_CHARGE_HOLD, layer.animationPlayer.getRealAnimation());
		// One tick is enough to stop it.
		host.tick(1);
		assertNotEquals(BloodSeekerAnimations.SPIRIT_CHARGE_HOLD, layer.animationPlayer.getRealAnimation());
		// sprinting with the blade drawn sheathes it: the flash plays at the left tool joint at the sheath time
		Journal.clear();
		host.run("press w");
		host.run("press left.control");
		host.tick(30);
		List<String> flashes = Journal.of("vfx").stream().filter(effect -> effect.contains("bs_flash")).toList();
		// Exactly one flash during the 30 ticks of sprinting.
		assertEquals(1, flashes.size(), Journal.of("vfx").toString());
		assertTrue(flashes.get(0).endsWith(" x0.35"), flashes.get(0));
	}
}
