/*
 * Starts a host and checks the client setup. It checks each key binding's default key and the
 * renderer chosen for the blade item and for four entity types. It also checks that each of ten
 * particle types has a provider and that two named shaders and eight post passes exist. Particle
 * checks spawn each type at the same point and clear the Journal before each spawn, so every
 * assertion sees only its own spawn's lines.
 */
package com.welvotec.bloodseeker.client;

import static org.junit.jupiter.api.Assertions.*;

import com.welvotec.bloodseeker.client.render.BloodSeekerBlackHoleRenderer;
import com.welvotec.bloodseeker.client.render.BloodSeekerRedLightningRenderer;
import com.welvotec.bloodseeker.client.render.PostPasses;
import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.item.BloodSeekerItems;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;

import java.nio.file.Path;
import java.util.stream.Stream;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.client.ClientEngine;

class ClientBootstrapTest {
	@Test
	void clientSetupRegistersKeysRenderersParticlesShadersAndPasses(@TempDir Path dir) {
		ExampleHost host = ExampleHost.start(dir);
		// Pairs of binding suffix and expected key name. For example, "key.bloodseeker.key3" must
		// report "key.mouse.5".
		String[][] keys = {{"key1", "key.mouse.left"}, {"key2", "key.mouse.right"}, {"key3", "key.mouse.5"}, {"key4", "key.mouse.4"},
				{"style", "key.keyboard.space"}, {"skill_charge", "key.keyboard.left.control"}};
		for (String[] key : keys) {
			assertEquals(key[1], host.minecraft.keyByName("key.bloodseeker." + key[0]).m_84874_());
		}
		assertInstanceOf(BloodSeekerWeaponRenderer.class, ClientEngine.getInstance().renderEngine.getItemRenderer(new ItemStack(BloodSeekerItems.BLOOD_SEEKER.get())));
		assertInstanceOf(BloodSeekerEyeRenderer.class, renderer(host, BloodSeekerEntities.EYE.get()));
		assertInstanceOf(BloodSeekerRedLightningRenderer.class, renderer(host, BloodSeekerEntities.RED_LIGHTNING.get()));
		assertInstanceOf(BloodSeekerBlackHoleRenderer.class, renderer(host, BloodSeekerEntities.BLOOD_SEEKER_BLACK_HOLE.get()));
		// The damage field gets a NoopRenderer, so it draws nothing of its own.
		assertInstanceOf(NoopRenderer.class, renderer(host, BloodSeekerEntities.BLOOD_SEEKER_DAMAGE_FIELD.get()));
		// each of the ten particle types is made by its provider
		Stream.of(BloodSeekerParticles.BS_ATTACK, BloodSeekerParticles.BS_BIG_ATTACK, BloodSeekerParticles.BLOOD_FLAME_TRAIL, BloodSeekerParticles.BLOOD_SEEKER_BLADE_TRAIL,
				BloodSeekerParticles.EXECUTION_DARK_RED_LASER, BloodSeekerParticles.EXECUTION_BLACK_LASER, BloodSeekerParticles.IAI_COUNTER_LASER,
				BloodSeekerParticles.RED_AFTERIMAGE, BloodSeekerParticles.BLOOD_BLADE_FLAME, BloodSeekerParticles.BLOOD_FIRE_FLAME).forEach(type -> {
					// Cleared for every type, so a line left by an earlier type cannot satisfy
					// this type's check.
					Journal.clear();
					host.minecraft.f_91061_.m_107370_((ParticleOptions) type.get(), 0.5, 1.0, 2.5, 0.0, 0.0, 0.0);
					// A match needs the type id, the spawn point 0.5 1.0 2.5 and the client
					// marker, and must not be the line that reports no provider.
					assertTrue(Journal.of("particle").stream().anyMatch(line -> line.startsWith(type.getId() + " at 0.5 1.0 2.5 (client") && !line.contains("no provider")));
				});
		assertNotNull(host.minecraft.f_91063_.m_172734_("bloodseeker:universe_ring"));
		assertNotNull(host.minecraft.f_91063_.m_172734_("bloodseeker:sky_rift"));
		// The passes are static fields. Being non-null means setup assigned each one.
		Stream.of(PostPasses.special_sheath_insight, PostPasses.blit, PostPasses.screen_vignette, PostPasses.black_white_contrast,
				PostPasses.color_radial_blur, PostPasses.pure_chromatic_aberration, PostPasses.impact_blur, PostPasses.red_speed_lines).forEach(pass -> assertNotNull(pass));
	}

	/**
	 * Builds a new entity of the type in the client level and asks the dispatcher for the renderer
	 * it would use.
	 */
	private static Object renderer(ExampleHost host, EntityType<?> type) {
		return host.minecraft.m_91290_().m_114382_(type.m_20615_(host.minecraft.f_91073_));
	}
}
