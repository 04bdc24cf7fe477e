// Stand-in for Epic Fight's MathUtils: yaw/pitch helpers in Minecraft's angle convention.
package yesman.epicfight.api.utils.math;

import net.minecraft.world.phys.Vec3;

public final class MathUtils {
	private MathUtils() {
	}

	/** The unit look vector for a pitch and yaw in degrees (Minecraft convention: yaw 0 faces +Z). */
	public static Vec3 getVectorForRotation(float pitch, float yaw) {
		double pitchRad = Math.toRadians(pitch);
		double yawRad = Math.toRadians(-yaw);
		double cosPitch = Math.cos(pitchRad);
		return new Vec3(Math.sin(yawRad) * cosPitch, -Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
	}

	/** The yaw in degrees that faces along the vector. */
	public static double getYRotOfVector(Vec3 vec) {
		return Math.toDegrees(Math.atan2(-vec.f_82479_, vec.f_82481_));
	}
}
