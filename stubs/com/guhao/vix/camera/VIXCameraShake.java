// Stand-in for VIX's VIXCameraShake (com.guhao.vix.camera): positional camera shakes felt by the local player.
package com.guhao.vix.camera;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;

import standin.Journal;

public final class VIXCameraShake {
	/** Degrees of camera swing per unit of shake intensity. */
	private static final float DEGREES_PER_INTENSITY = 0.1F;
	private static final List<Shake> SHAKES = new ArrayList<>();

	private VIXCameraShake() {
	}

	/** A shake that fades out linearly over its duration (ticks). */
	public static void shake(int duration, float intensity, Vec3 position, float radius) {
		start(duration, intensity, position, radius, true);
	}

	/** A shake that keeps full strength until it ends. */
	public static void shakeNoDamping(int duration, float intensity, Vec3 position, float radius) {
		start(duration, intensity, position, radius, false);
	}

	private static void start(int duration, float intensity, Vec3 position, float radius, boolean damping) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ == null || duration <= 0 || radius <= 0.0F) {
			return;
		}
		// Strength falls off linearly with the player's distance from the source; outside the radius nothing is felt.
		double distance = Math.sqrt(minecraft.f_91074_.m_20182_().m_82557_(position));
		if (distance >= radius) {
			return;
		}
		float felt = intensity * (float) (1.0 - distance / radius);
		SHAKES.add(new Shake(duration, felt, damping));
		Journal.add("vfx", String.format(Locale.ROOT, "camera shake %d ticks, strength %.1f%s", duration, felt,
				damping ? "" : " (no damping)"));
	}

	public static void tick() {
		SHAKES.removeIf(shake -> ++shake.age >= shake.duration);
	}

	/** Current swing amplitude in degrees (sum of the live shakes). */
	public static float amplitude(float partialTick) {
		float total = 0.0F;
		for (Shake shake : SHAKES) {
			float left = shake.damping ? 1.0F - Math.min(1.0F, (shake.age + partialTick) / shake.duration) : 1.0F;
			total += shake.strength * left * DEGREES_PER_INTENSITY;
		}
		return total;
	}

	/** Offsets the camera angles with a deterministic wobble scaled by the current amplitude. */
	public static void apply(ViewportEvent.ComputeCameraAngles event) {
		float amplitude = amplitude((float) event.getPartialTick());
		if (amplitude <= 0.0F) {
			return;
		}
		Minecraft minecraft = Minecraft.m_91087_();
		float time = (minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_()) + (float) event.getPartialTick();
		event.setYaw(event.getYaw() + amplitude * (float) Math.sin(time * 2.7F));
		event.setPitch(event.getPitch() + amplitude * (float) Math.sin(time * 3.1F + 1.3F));
		event.setRoll(event.getRoll() + amplitude * 0.5F * (float) Math.sin(time * 2.3F + 2.1F));
	}

	private static final class Shake {
		private final int duration;
		private final float strength;
		private final boolean damping;
		private int age;

		private Shake(int duration, float strength, boolean damping) {
			this.duration = duration;
			this.strength = strength;
			this.damping = damping;
		}
	}
}
