// Stand-in for Minecraft's AABB (net.minecraft.world.phys.AABB): an immutable axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public class AABB {
	/** minX, minY, minZ, maxX, maxY, maxZ */
	public final double f_82288_;
	public final double f_82289_;
	public final double f_82290_;
	public final double f_82291_;
	public final double f_82292_;
	public final double f_82293_;

	public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
		this.f_82288_ = Math.min(x1, x2);
		this.f_82289_ = Math.min(y1, y2);
		this.f_82290_ = Math.min(z1, z2);
		this.f_82291_ = Math.max(x1, x2);
		this.f_82292_ = Math.max(y1, y2);
		this.f_82293_ = Math.max(z1, z2);
	}

	public AABB(BlockPos pos) {
		this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
	}

	public AABB(Vec3 a, Vec3 b) {
		this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
	}

	/** ofSize(center, xSize, ySize, zSize) */
	public static AABB m_165882_(Vec3 center, double xSize, double ySize, double zSize) {
		return new AABB(center.f_82479_ - xSize / 2.0D, center.f_82480_ - ySize / 2.0D, center.f_82481_ - zSize / 2.0D, center.f_82479_ + xSize / 2.0D, center.f_82480_ + ySize / 2.0D, center.f_82481_ + zSize / 2.0D);
	}

	/** getXsize, getZsize */
	public double m_82362_() {
		return this.f_82291_ - this.f_82288_;
	}

	public double m_82385_() {
		return this.f_82293_ - this.f_82290_;
	}

	/** expandTowards(v) */
	public AABB m_82369_(Vec3 v) {
		return this.m_82363_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	/** expandTowards(x, y, z): grows the box on the side the offset points to */
	public AABB m_82363_(double x, double y, double z) {
		double x0 = this.f_82288_, y0 = this.f_82289_, z0 = this.f_82290_, x1 = this.f_82291_, y1 = this.f_82292_, z1 = this.f_82293_;
		if (x < 0.0D) x0 += x; else if (x > 0.0D) x1 += x;
		if (y < 0.0D) y0 += y; else if (y > 0.0D) y1 += y;
		if (z < 0.0D) z0 += z; else if (z > 0.0D) z1 += z;
		return new AABB(x0, y0, z0, x1, y1, z1);
	}

	/** inflate(x, y, z) */
	public AABB m_82377_(double x, double y, double z) {
		return new AABB(this.f_82288_ - x, this.f_82289_ - y, this.f_82290_ - z, this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
	}

	/** inflate(amount) */
	public AABB m_82400_(double amount) {
		return this.m_82377_(amount, amount, amount);
	}

	/** clip(from, to): where the segment from outside first enters the box; empty if it misses or starts inside */
	public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
		double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
		double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
		double[] min = {this.f_82288_, this.f_82289_, this.f_82290_};
		double[] max = {this.f_82291_, this.f_82292_, this.f_82293_};
		double enter = 0.0D;
		double leave = 1.0D;
		for (int axis = 0; axis < 3; axis++) {
			if (Math.abs(delta[axis]) < 1.0E-7D) {
				if (start[axis] < min[axis] || start[axis] > max[axis]) {
					return Optional.empty();
				}
			} else {
				double near = (min[axis] - start[axis]) / delta[axis];
				double far = (max[axis] - start[axis]) / delta[axis];
				enter = Math.max(enter, Math.min(near, far));
				leave = Math.min(leave, Math.max(near, far));
			}
		}
		return enter > 0.0D && enter <= leave ? Optional.of(from.m_82549_(to.m_82546_(from).m_82490_(enter))) : Optional.empty();
	}

	/** move(x, y, z) */
	public AABB m_82386_(double x, double y, double z) {
		return new AABB(this.f_82288_ + x, this.f_82289_ + y, this.f_82290_ + z, this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
	}

	/** move(v) */
	public AABB m_82383_(Vec3 v) {
		return this.m_82386_(v.f_82479_, v.f_82480_, v.f_82481_);
	}

	/** intersects(other) */
	public boolean m_82381_(AABB o) {
		return this.f_82288_ < o.f_82291_ && this.f_82291_ > o.f_82288_ && this.f_82289_ < o.f_82292_ && this.f_82292_ > o.f_82289_ && this.f_82290_ < o.f_82293_ && this.f_82293_ > o.f_82290_;
	}

	/** contains(v): min inclusive, max exclusive */
	public boolean m_82390_(Vec3 v) {
		return v.f_82479_ >= this.f_82288_ && v.f_82479_ < this.f_82291_ && v.f_82480_ >= this.f_82289_ && v.f_82480_ < this.f_82292_ && v.f_82481_ >= this.f_82290_ && v.f_82481_ < this.f_82293_;
	}

	/** getCenter */
	public Vec3 m_82399_() {
		return new Vec3((this.f_82288_ + this.f_82291_) * 0.5D, (this.f_82289_ + this.f_82292_) * 0.5D, (this.f_82290_ + this.f_82293_) * 0.5D);
	}

	@Override
	public boolean equals(Object o) {
		// Compares with ==, so 0.0 and -0.0 count as equal and a NaN bound never matches, whereas
		// Minecraft's AABB compares each bound with Double.compare.
		return this == o || o instanceof AABB b && b.f_82288_ == this.f_82288_ && b.f_82289_ == this.f_82289_ && b.f_82290_ == this.f_82290_ && b.f_82291_ == this.f_82291_ && b.f_82292_ == this.f_82292_ && b.f_82293_ == this.f_82293_;
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new double[] {this.f_82288_, this.f_82289_, this.f_82290_, this.f_82291_, this.f_82292_, this.f_82293_});
	}

	@Override
	public String toString() {
		return "AABB[" + this.f_82288_ + ", " + this.f_82289_ + ", " + this.f_82290_ + "] -> [" + this.f_82291_ + ", " + this.f_82292_ + ", " + this.f_82293_ + "]";
	}
}
