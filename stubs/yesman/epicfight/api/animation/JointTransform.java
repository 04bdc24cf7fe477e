// Stand-in for Epic Fight's JointTransform: a joint's animated translation, rotation (quaternion) and scale.
package yesman.epicfight.api.animation;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;

public class JointTransform {
	private final Vec3f translation;
	private final Quaternionf rotation;
	private final Vec3f scale;

	public JointTransform(Vec3f translation, Quaternionf rotation, Vec3f scale) {
		this.translation = translation;
		this.rotation = rotation;
		this.scale = scale;
	}

	public static JointTransform empty() {
		return new JointTransform(new Vec3f(), new Quaternionf(), new Vec3f(1.0F, 1.0F, 1.0F));
	}

	public static JointTransform fromPrimitives(float locX, float locY, float locZ, float quatX, float quatY, float quatZ, float quatW, float scaX, float scaY, float scaZ) {
		return new JointTransform(new Vec3f(locX, locY, locZ), new Quaternionf(quatX, quatY, quatZ, quatW), new Vec3f(scaX, scaY, scaZ));
	}

	public Vec3f translation() {
		return this.translation;
	}

	public Quaternionf rotation() {
		return this.rotation;
	}

	public OpenMatrix4f toMatrix() {
		return new OpenMatrix4f(new Matrix4f().translationRotateScale(this.translation.x, this.translation.y, this.translation.z,
				this.rotation.x, this.rotation.y, this.rotation.z, this.rotation.w, this.scale.x, this.scale.y, this.scale.z));
	}
}
