// Stand-in for Minecraft's BlockPos (net.minecraft.core.BlockPos): an integer block position (+ MutableBlockPos).
package net.minecraft.core;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
	/** ZERO */
	public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	/** containing(x, y, z): the block the point is in */
	public static BlockPos m_274561_(double x, double y, double z) {
		return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
	}

	/** below */
	public BlockPos m_7495_() {
		return new BlockPos(this.m_123341_(), this.m_123342_() - 1, this.m_123343_());
	}

	/** immutable */
	public BlockPos m_7949_() {
		return this;
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		/** set(x, y, z) with doubles: floors each */
		public MutableBlockPos m_122169_(double x, double y, double z) {
			this.m_142451_(Mth.m_14107_(x));
			this.m_142448_(Mth.m_14107_(y));
			this.m_142443_(Mth.m_14107_(z));
			return this;
		}

		@Override
		public BlockPos m_7949_() {
			return new BlockPos(this.m_123341_(), this.m_123342_(), this.m_123343_());
		}
	}
}
