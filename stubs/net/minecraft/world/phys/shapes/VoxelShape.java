// Stand-in for Minecraft's VoxelShape (net.minecraft.world.phys.shapes.VoxelShape): a block's collision shape (one box here).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
	private final AABB bounds;

	VoxelShape(AABB bounds) {
		this.bounds = bounds;
	}

	/** bounds */
	public AABB m_83215_() {
		return this.bounds;
	}

	/** isEmpty: a box without volume */
	public boolean m_83281_() {
		return this.bounds.m_82362_() <= 0.0D || this.bounds.m_82376_() <= 0.0D || this.bounds.m_82385_() <= 0.0D;
	}
}
