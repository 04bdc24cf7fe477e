// Stand-in for Minecraft's Vec3 (net.minecraft.world.phys.Vec3): an immutable 3-d vector of doubles.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;

public class Vec3 {
	/** ZERO */
	public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);
	/** x, y, z */
	public final double f_82479_;
	public final double f_82480_;
	public final double f_82481_;

	public Vec3(double x, double y, double z) {
		this.f_82479_ = x;
		this.f_82480_ = y;
		this.f_82481_ = z;
	}

	/** atCenterOf(pos) */
	public static Vec3 m_82512_(Vec3i pos) {
		return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
	}

	/** normalize: zero when shorter than 1.0E-4 */
	public Vec3 m_82541_() {
		double len = Math.sqrt(this.f_82479_ * this.f_82479_ + this.f_82480_ * this.f_82480_ + this.f_82481_ * this.f_82481_);
		return len < 1.0E-4D ? f_82478_ : new Vec3(this.f_82479_ / len, this.f_82480_ / len, this.f_82481_ / len);
	}

	/** dot */
	public double m_82526_(Vec3 v) {
		return this.f_82479_ * v.f_82479_ + this.f_82480_ * v.f_82480_ + this.f_82481_ * v.f_82481_;
	}

	/** cross */
	public Vec3 m_82537_(Vec3 v) {
		return new Vec3(this.f_82480_ * v.f_82481_ - this.f_82481_ * v.f_82480_, this.f_82481_ * v.f_82479_ - this.f_82479_ * v.f_82481_, this.f_82479_ * v.f_82480_ - this.f_82480_ * v.f_82479_);
	}

	/** subtract(v) */
	public Vec3 m_82546_(Vec3 v) {
		return this.m_82492_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	/** subtract(x, y, z) */
	public Vec3 m_82492_(double x, double y, double z) {
		return this.m_82520_(-x, -y, -z);
	}

	/** add(v) */
	public Vec3 m_82549_(Vec3 v) {
		return this.m_82520_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	/** add(x, y, z) */
	public Vec3 m_82520_(double x, double y, double z) {
		return new Vec3(this.f_82479_ + x, this.f_82480_ + y, this.f_82481_ + z);
	}

	/** distanceTo */
	public double m_82554_(Vec3 v) {
		return Math.sqrt(this.m_82557_(v));
	}

	/** distanceToSqr(v) */
	public double m_82557_(Vec3 v) {
		return this.m_82531_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	/** distanceToSqr(x, y, z) */
	public double m_82531_(double x, double y, double z) {
		double dx = x - this.f_82479_, dy = y - this.f_82480_, dz = z - this.f_82481_;
		return dx * dx + dy * dy + dz * dz;
	}

	/** closerThan(pos, distance) */
	public boolean m_82509_(Vec3 pos, double distance) {
		return this.m_82557_(pos) < distance * distance;
	}

	/** scale */
	public Vec3 m_82490_(double factor) {
		return new Vec3(this.f_82479_ * factor, this.f_82480_ * factor, this.f_82481_ * factor);
	}

	/** length */
	public double m_82553_() {
		return Math.sqrt(this.m_82556_());
	}

	/** lengthSqr */
	public double m_82556_() {
		return this.f_82479_ * this.f_82479_ + this.f_82480_ * this.f_82480_ + this.f_82481_ * this.f_82481_;
	}

	/** horizontalDistanceSqr */
	public double m_165925_() {
		return this.f_82479_ * this.f_82479_ + this.f_82481_ * this.f_82481_;
	}

	/** lerp(to, delta) */
	public Vec3 m_165921_(Vec3 to, double delta) {
		return new Vec3(this.f_82479_ + (to.f_82479_ - this.f_82479_) * delta, this.f_82480_ + (to.f_82480_ - this.f_82480_) * delta, this.f_82481_ + (to.f_82481_ - this.f_82481_) * delta);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Vec3 v && Double.compare(v.f_82479_, this.f_82479_) == 0 && Double.compare(v.f_82480_, this.f_82480_) == 0 && Double.compare(v.f_82481_, this.f_82481_) == 0;
	}

	@Override
	public int hashCode() {
		long j = Double.doubleToLongBits(this.f_82479_);
		int i = (int) (j ^ j >>> 32);
		j = Double.doubleToLongBits(this.f_82480_);
		i = 31 * i + (int) (j ^ j >>> 32);
		j = Double.doubleToLongBits(this.f_82481_);
		return 31 * i + (int) (j ^ j >>> 32);
	}

	@Override
	public String toString() {
		return "(" + this.f_82479_ + ", " + this.f_82480_ + ", " + this.f_82481_ + ")";
	}
}
