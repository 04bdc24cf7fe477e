// Stand-in for Minecraft's ClipContext (net.minecraft.world.level.ClipContext): a ray from one point to another for block hits.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
	private final Vec3 from;
	private final Vec3 to;

	public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
		this.from = from;
		this.to = to;
	}

	/** getFrom, getTo */
	public Vec3 m_45702_() {
		return this.from;
	}

	public Vec3 m_45693_() {
		return this.to;
	}

	/** Which block shapes count; every non-air block is a full cube here, so all kinds behave alike. */
	public enum Block {
		COLLIDER,
		VISUAL
	}

	/** Whether fluids stop the ray; there are no fluids here. */
	public enum Fluid {
		NONE
	}
}
