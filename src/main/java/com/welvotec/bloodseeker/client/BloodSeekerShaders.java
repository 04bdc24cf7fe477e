/*
 * Loads seven mod shaders during RegisterShadersEvent and stores each one in a static field once
 * the event's callback hands it back. The accessors give rendering code those instances and throw
 * if one was never loaded. register has no @SubscribeEvent, so some caller must pass it the event.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.BloodSeeker;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;
import java.util.Objects;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

@OnlyIn(Dist.CLIENT)
public final class BloodSeekerShaders {
	/**
	 * Each field stays null until its callback runs, and a later register call replaces it.
	 */
	private static ShaderInstance weaponEdgeGlow;
	private static ShaderInstance weaponEdgeGlowMirrored;
	private static ShaderInstance bladeTrailFlow;
	private static ShaderInstance bloodSeekerBlackHole;
	private static ShaderInstance skyRift;
	private static ShaderInstance skyEyeComposite;
	private static ShaderInstance universeRing;

	private BloodSeekerShaders() {
	}

	/**
	 * Each shader pairs a bloodseeker resource name with the vertex format its vertices must
	 * match; the two weapon edge shaders share one format, and the black hole and both sky shaders
	 * share another.
	 */
	public static void register(RegisterShadersEvent event) throws IOException {
		// If a ShaderInstance constructor throws IOException, this method ends there, and every
		// shader after the failing one stays null unless an earlier call had already set it.
		event.registerShader(
				new ShaderInstance(
						event.getResourceProvider(),
						BloodSeeker.rl("universe_ring"),
						DefaultVertexFormat.f_85817_
				),
				shader -> universeRing = shader
		);

		event.registerShader(
				new ShaderInstance(
						event.getResourceProvider(),
						BloodSeeker.rl("weapon_edge_glow"),
						DefaultVertexFormat.f_85812_
				),
				shader -> weaponEdgeGlow = shader
		);

		event.registerShader(
				new ShaderInstance(
						event.getResourceProvider(),
						BloodSeeker.rl("weapon_edge_glow_mirrored"),
						DefaultVertexFormat.f_85812_
				),
				shader -> weaponEdgeGlowMirrored = shader
		);

		event.registerShader(
				new ShaderInstance(
						event.getResourceProvider(),
						BloodSeeker.rl("blade_trail_flow"),
						DefaultVertexFormat.f_85820_
				),
				shader -> bladeTrailFlow = shader
		);

		event.registerShader(
				new ShaderInstance(
						event.getResourceProvider(),
						BloodSeeker.rl("blood_seeker_black_hole"),
						DefaultVertexFormat.f_85814_
				),
				shader -> bloodSeekerBlackHole = shader
		);

		event.registerShader(
				new ShaderInstance(
						event.getResourceProvider(),
						BloodSeeker.rl("sky_rift"),
						DefaultVertexFormat.f_85814_
				),
				shader -> skyRift = shader
		);

		event.registerShader(
				new ShaderInstance(
						event.getResourceProvider(),
						BloodSeeker.rl("sky_eye_composite"),
						DefaultVertexFormat.f_85814_
				),
				shader -> skyEyeComposite = shader
		);
	}

	/**
	 * requireNonNull throws a NullPointerException with this message while the field is still
	 * null, so a call made before loading fails with a clear error.
	 */
	public static ShaderInstance weaponEdgeGlow() {
		return Objects.requireNonNull(weaponEdgeGlow, "Blood Seeker weapon edge shader is not loaded");
	}

	public static ShaderInstance weaponEdgeGlowMirrored() {
		return Objects.requireNonNull(weaponEdgeGlowMirrored, "Blood Seeker mirrored weapon edge shader is not loaded");
	}

	public static ShaderInstance bladeTrailFlow() {
		return Objects.requireNonNull(bladeTrailFlow, "Blood Seeker blade trail shader is not loaded");
	}

	public static ShaderInstance bloodSeekerBlackHole() {
		return Objects.requireNonNull(bloodSeekerBlackHole, "BloodSeekerBlackHole shader is not loaded");
	}

	public static ShaderInstance skyRift() {
		return Objects.requireNonNull(skyRift, "BloodSeeker sky rift shader is not loaded");
	}

	public static ShaderInstance skyEyeComposite() {
		return Objects.requireNonNull(skyEyeComposite, "BloodSeeker sky eye composite shader is not loaded");
	}

	public static ShaderInstance universeRing() {
		return Objects.requireNonNull(universeRing, "BloodSeeker universe ring shader is not loaded");
	}
}
