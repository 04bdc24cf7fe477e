// Stand-in for Epic Fight's OpenMatrix4f: a 4x4 float matrix (column-major fields mCR, translation in m30..m32), computed with JOML.
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import net.minecraft.world.phys.Vec3;

public class OpenMatrix4f {
	public float m00 = 1, m01, m02, m03;
	public float m10, m11 = 1, m12, m13;
	public float m20, m21, m22 = 1, m23;
	public float m30, m31, m32, m33 = 1;

	public OpenMatrix4f() {
	}

	public OpenMatrix4f(OpenMatrix4f src) {
		this.set(src.toJoml());
	}

	public OpenMatrix4f(Matrix4f src) {
		this.set(src);
	}

	public Matrix4f toJoml() {
		return new Matrix4f(this.m00, this.m01, this.m02, this.m03, this.m10, this.m11, this.m12, this.m13,
				this.m20, this.m21, this.m22, this.m23, this.m30, this.m31, this.m32, this.m33);
	}

	public OpenMatrix4f set(Matrix4f m) {
		this.m00 = m.m00(); this.m01 = m.m01(); this.m02 = m.m02(); this.m03 = m.m03();
		this.m10 = m.m10(); this.m11 = m.m11(); this.m12 = m.m12(); this.m13 = m.m13();
		this.m20 = m.m20(); this.m21 = m.m21(); this.m22 = m.m22(); this.m23 = m.m23();
		this.m30 = m.m30(); this.m31 = m.m31(); this.m32 = m.m32(); this.m33 = m.m33();
		return this;
	}

	/** dest = left * right (a new matrix when dest is null). */
	public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right, OpenMatrix4f dest) {
		Matrix4f result = left.toJoml().mul(right.toJoml());
		return (dest == null ? new OpenMatrix4f() : dest).set(result);
	}

	public static OpenMatrix4f invert(OpenMatrix4f src, OpenMatrix4f dest) {
		Matrix4f result = src.toJoml().invert();
		return (dest == null ? new OpenMatrix4f() : dest).set(result);
	}

	public static OpenMatrix4f createTranslation(float x, float y, float z) {
		return new OpenMatrix4f().set(new Matrix4f().translation(x, y, z));
	}

	public static Vec3 transform(OpenMatrix4f matrix, Vec3 vec) {
		Vector4f v = matrix.toJoml().transform(new Vector4f((float)vec.f_82479_, (float)vec.f_82480_, (float)vec.f_82481_, 1.0F));
		return new Vec3(v.x, v.y, v.z);
	}

	public static Vec3f transform3v(OpenMatrix4f matrix, Vec3f vec, Vec3f dest) {
		Vector4f v = matrix.toJoml().transform(new Vector4f(vec.x, vec.y, vec.z, 1.0F));
		return (dest == null ? new Vec3f() : dest).set(v.x, v.y, v.z);
	}

	public OpenMatrix4f mulBack(OpenMatrix4f right) {
		return mul(this, right, this);
	}

	public OpenMatrix4f mulFront(OpenMatrix4f left) {
		return mul(left, this, this);
	}

	public OpenMatrix4f rotate(float radians, Vec3f axis) {
		return this.set(this.toJoml().rotate(radians, axis.x, axis.y, axis.z));
	}

	public OpenMatrix4f rotateDeg(float degrees, Vec3f axis) {
		return this.rotate((float)Math.toRadians(degrees), axis);
	}

	public OpenMatrix4f translate(Vec3f vec) {
		return this.set(this.toJoml().translate(vec.x, vec.y, vec.z));
	}

	public OpenMatrix4f removeTranslation() {
		this.m30 = 0.0F;
		this.m31 = 0.0F;
		this.m32 = 0.0F;
		return this;
	}
}
