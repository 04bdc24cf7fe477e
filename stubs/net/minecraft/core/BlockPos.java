// Stand-in for Minecraft's BlockPos (net.minecraft.core.BlockPos): an integer block position (+ MutableBlockPos).
package net.minecraft.core;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
	/** ZERO */
	public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos(Vec3i v) {
		this(v.m_123341_(), v.m_123342_(), v.m_123343_());
	}

	/** containing(x, y, z): the block the point is in */
	public static BlockPos m_274561_(double x, double y, double z) {
		return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
	}

	/** offset(dx, dy, dz) */
	public BlockPos m_7918_(int dx, int dy, int dz) {
		return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(this.m_123341_() + dx, this.m_123342_() + dy, this.m_123343_() + dz);
	}

	public BlockPos m_7495_() {
		return this.m_7918_(0, -1, 0);
	}

	/** immutable */
	public BlockPos m_7949_() {
		return this;
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			this(0, 0, 0);
		}

		public MutableBlockPos(int x, int y, int z) {
			super(x, y, z);
		}

		/** set(x, y, z) */
		public MutableBlockPos m_122178_(int x, int y, int z) {
			this.m_142451_(x);
			this.m_142448_(y);
			this.m_142443_(z);
			return this;
		}

		/** set(x, y, z) with doubles: floors each */
		public MutableBlockPos m_122169_(double x, double y, double z) {
			return this.m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
		}

		@Override
		public BlockPos m_7918_(int dx, int dy, int dz) {
			return super.m_7918_(dx, dy, dz).m_7949_();
		}

		@Override
		public BlockPos m_7949_() {
			return new BlockPos(this);
		}
	}
}
