// Stand-in for Minecraft's EntityDimensions (net.minecraft.world.entity.EntityDimensions): an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
	/** width, height */
	public final float f_20377_;
	public final float f_20378_;

	private EntityDimensions(float width, float height) {
		this.f_20377_ = width;
		this.f_20378_ = height;
	}

	/** scalable(width, height) */
	public static EntityDimensions m_20398_(float width, float height) {
		// Unlike Minecraft, no fixed-or-scalable flag is kept.
		return new EntityDimensions(width, height);
	}

	/** makeBoundingBox(position): centred on x/z, standing on y */
	public AABB m_20393_(Vec3 position) {
		double half = this.f_20377_ / 2.0F;
		return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half, position.f_82479_ + half, position.f_82480_ + this.f_20378_, position.f_82481_ + half);
	}
}
