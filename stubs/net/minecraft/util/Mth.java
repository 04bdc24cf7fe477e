// Stand-in for Minecraft's Mth (net.minecraft.util.Mth): the game's math helpers with their real formulas.
package net.minecraft.util;

public class Mth {
	private static final float[] SIN = new float[65536];

	static {
		for (int i = 0; i < SIN.length; i++) {
			SIN[i] = (float) Math.sin(i * Math.PI * 2.0D / 65536.0D);
		}
	}

	/** sin(radians) from the 65536-entry table */
	public static float m_14031_(float value) {
		return SIN[(int) (value * 10430.378F) & 65535];
	}

	/** cos(radians) from the table */
	public static float m_14089_(float value) {
		return SIN[(int) (value * 10430.378F + 16384.0F) & 65535];
	}

	/** sqrt(float) */
	public static float m_14116_(float value) {
		return (float) Math.sqrt(value);
	}

	/** floor(float), floor(double) */
	public static int m_14143_(float value) {
		int i = (int) value;
		return value < (float) i ? i - 1 : i;
	}

	public static int m_14107_(double value) {
		int i = (int) value;
		return value < (double) i ? i - 1 : i;
	}

	/** ceil(float) */
	public static int m_14167_(float value) {
		int i = (int) value;
		return value > (float) i ? i + 1 : i;
	}

	/** equal(a, b): within 1.0E-5 */
	public static boolean m_14082_(double a, double b) {
		return Math.abs(b - a) < 1.0E-5F;
	}

	/** clamp(int), clamp(float), clamp(double) */
	public static int m_14045_(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	public static float m_14036_(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	public static double m_14008_(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	/** wrapDegrees(float): into [-180, 180) */
	public static float m_14177_(float value) {
		float f = value % 360.0F;
		if (f >= 180.0F) {
			f -= 360.0F;
		}
		if (f < -180.0F) {
			f += 360.0F;
		}
		return f;
	}

	/** lerp(delta, start, end) for float and double */
	public static float m_14179_(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	public static double m_14139_(double delta, double start, double end) {
		return start + delta * (end - start);
	}

	/** rotLerp(delta, start, end): lerp along the shorter way round */
	public static float m_14189_(float delta, float start, float end) {
		return start + delta * m_14177_(end - start);
	}

}
