// Stand-in for Minecraft's Vec2 (net.minecraft.world.phys.Vec2): an immutable pair of floats (e.g. x/y rotation).
package net.minecraft.world.phys;

public class Vec2 {
	/** ZERO */
	public static final Vec2 f_82462_ = new Vec2(0.0F, 0.0F);
	/** x, y */
	public final float f_82470_;
	public final float f_82471_;

	public Vec2(float x, float y) {
		this.f_82470_ = x;
		this.f_82471_ = y;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Vec2 v && v.f_82470_ == this.f_82470_ && v.f_82471_ == this.f_82471_;
	}

	@Override
	public int hashCode() {
		return 31 * Float.hashCode(this.f_82470_) + Float.hashCode(this.f_82471_);
	}

	@Override
	public String toString() {
		return "(" + this.f_82470_ + ", " + this.f_82471_ + ")";
	}
}
