// Stand-in for VIX's VIXCameraFOV (com.guhao.vix.camera): short zoom pulses of the field of view.
package com.guhao.vix.camera;

import java.util.Locale;

import net.minecraftforge.client.event.ViewportEvent;

import standin.Journal;

public final class VIXCameraFOV {
	private static Pulse pulse;

	private VIXCameraFOV() {
	}

	/**
	 * Zooms to {@code zoom} (1.5 = fov divided by 1.5, 0.75 = wider) over the first {@code peak} fraction of
	 * {@code duration} ticks with {@code in}, then back over the rest with {@code out}. A new pulse replaces the old.
	 */
	public static void pulseZoom(float zoom, int duration, float peak, Easing in, Easing out) {
		if (duration <= 0) {
			return;
		}
		pulse = new Pulse(zoom, duration, Math.max(0.0F, Math.min(1.0F, peak)), in, out);
		Journal.add("vfx", String.format(Locale.ROOT, "fov pulse x%.2f over %d ticks", zoom, duration));
	}

	public static void tick() {
		if (pulse != null && ++pulse.age >= pulse.duration) {
			pulse = null;
		}
	}

	/** Factor the field of view is multiplied by right now (1 when no pulse runs). */
	public static double fovMultiplier(float partialTick) {
		Pulse current = pulse;
		if (current == null) {
			return 1.0;
		}
		float t = Math.min(1.0F, (current.age + partialTick) / current.duration);
		float weight;
		if (current.peak > 0.0F && t < current.peak) {
			weight = current.in.apply(t / current.peak);
		} else {
			weight = 1.0F - current.out.apply(current.peak >= 1.0F ? 1.0F : (t - current.peak) / (1.0F - current.peak));
		}
		return 1.0 / (1.0 + (current.zoom - 1.0) * weight);
	}

	public static void apply(ViewportEvent.ComputeFov event) {
		double multiplier = fovMultiplier((float) event.getPartialTick());
		if (multiplier != 1.0) {
			event.setFOV(event.getFOV() * multiplier);
		}
	}

	/** Easing curves from 0 to 1 (the usual easings.net definitions). */
	public enum Easing {
		EASE_IN_QUAD {
			@Override
			public float apply(float t) {
				return t * t;
			}
		},
		EASE_IN_OUT_QUAD {
			@Override
			public float apply(float t) {
				return t < 0.5F ? 2.0F * t * t : 1.0F - (float) Math.pow(-2.0F * t + 2.0F, 2) / 2.0F;
			}
		},
		EASE_IN_CUBIC {
			@Override
			public float apply(float t) {
				return t * t * t;
			}
		},
		EASE_OUT_SINE {
			@Override
			public float apply(float t) {
				return (float) Math.sin(t * Math.PI / 2.0);
			}
		},
		EASE_IN_OUT_BACK {
			@Override
			public float apply(float t) {
				float c2 = 1.70158F * 1.525F;
				return t < 0.5F
						? (float) (Math.pow(2.0F * t, 2) * ((c2 + 1.0F) * 2.0F * t - c2)) / 2.0F
						: (float) (Math.pow(2.0F * t - 2.0F, 2) * ((c2 + 1.0F) * (t * 2.0F - 2.0F) + c2) + 2.0F) / 2.0F;
			}
		};

		public abstract float apply(float t);
	}

	private static final class Pulse {
		private final float zoom;
		private final int duration;
		private final float peak;
		private final Easing in;
		private final Easing out;
		private int age;

		private Pulse(float zoom, int duration, float peak, Easing in, Easing out) {
			this.zoom = zoom;
			this.duration = duration;
			this.peak = peak;
			this.in = in;
			this.out = out;
		}
	}
}
