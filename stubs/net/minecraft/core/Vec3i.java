// Stand-in for Minecraft's Vec3i (net.minecraft.core.Vec3i): an immutable integer 3-d vector.
package net.minecraft.core;

public class Vec3i {
	private int x;
	private int y;
	private int z;

	public Vec3i(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** getX, getY, getZ */
	public int m_123341_() {
		return this.x;
	}

	public int m_123342_() {
		return this.y;
	}

	public int m_123343_() {
		return this.z;
	}

	/** setX, setY, setZ: only the mutable subclass exposes them */
	protected Vec3i m_142451_(int x) {
		this.x = x;
		return this;
	}

	protected Vec3i m_142448_(int y) {
		this.y = y;
		return this;
	}

	protected Vec3i m_142443_(int z) {
		this.z = z;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Vec3i v && v.x == this.x && v.y == this.y && v.z == this.z;
	}

	@Override
	public int hashCode() {
		return (this.y + this.z * 31) * 31 + this.x;
	}
}
