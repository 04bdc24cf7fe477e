// Stand-in for Minecraft's EntityDimensions (net.minecraft.world.entity.EntityDimensions): an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
	/** width, height, fixed */
	public final float f_20377_;
	public final float f_20378_;
	public final boolean f_20379_;

	public EntityDimensions(float width, float height, boolean fixed) {
		this.f_20377_ = width;
		this.f_20378_ = height;
		this.f_20379_ = fixed;
	}

	/** scalable(width, height) */
	public static EntityDimensions m_20398_(float width, float height) {
		return new EntityDimensions(width, height, false);
	}

	/** fixed(width, height) */
	public static EntityDimensions m_20395_(float width, float height) {
		return new EntityDimensions(width, height, true);
	}

	/** makeBoundingBox(position): centred on x/z, standing on y */
	public AABB m_20393_(Vec3 position) {
		double half = this.f_20377_ / 2.0F;
		return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half, position.f_82479_ + half, position.f_82480_ + this.f_20378_, position.f_82481_ + half);
	}

	/** scale(factor) */
	public EntityDimensions m_20388_(float factor) {
		return this.f_20379_ || factor == 1.0F ? this : m_20398_(this.f_20377_ * factor, this.f_20378_ * factor);
	}

	@Override
	public String toString() {
		return "EntityDimensions w=" + this.f_20377_ + ", h=" + this.f_20378_ + ", fixed=" + this.f_20379_;
	}
}
