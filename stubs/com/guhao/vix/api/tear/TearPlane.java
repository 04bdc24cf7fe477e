// Stand-in for VIX's TearPlane (com.guhao.vix.api.tear): the rectangle a tear is drawn in (centre, normal, long axis, size).
package com.guhao.vix.api.tear;

import net.minecraft.world.phys.Vec3;

public record TearPlane(Vec3 center, Vec3 normal, Vec3 axis, double length, double breadth) {
	public static Builder builder(Vec3 center, Vec3 normal, Vec3 axis) {
		return new Builder(center, normal, axis);
	}

	public static final class Builder {
		private final Vec3 center;
		private final Vec3 normal;
		private final Vec3 axis;
		private double length = 1.0;
		private double breadth = 1.0;

		private Builder(Vec3 center, Vec3 normal, Vec3 axis) {
			this.center = center;
			this.normal = normal.m_82541_();
			this.axis = axis.m_82541_();
		}

		public Builder length(double length) {
			this.length = length;
			return this;
		}

		public Builder breadth(double breadth) {
			this.breadth = breadth;
			return this;
		}

		public TearPlane build() {
			if (!(this.length > 0.0) || !(this.breadth > 0.0)) {
				throw new IllegalArgumentException("tear plane needs a positive length and breadth");
			}
			return new TearPlane(this.center, this.normal, this.axis, this.length, this.breadth);
		}
	}
}
