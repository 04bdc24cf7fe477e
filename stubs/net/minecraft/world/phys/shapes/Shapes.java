// Stand-in for Minecraft's Shapes (net.minecraft.world.phys.shapes.Shapes): makes voxel shapes.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class Shapes {
	private Shapes() {
	}

	/** create(box) */
	public static VoxelShape m_83064_(AABB box) {
		// Ignores the box, while Minecraft builds the shape from it.
		return new VoxelShape();
	}
}
