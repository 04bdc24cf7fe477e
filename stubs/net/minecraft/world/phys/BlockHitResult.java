// Stand-in for Minecraft's BlockHitResult (net.minecraft.world.phys.BlockHitResult): a ray trace that hit a block face, or missed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
	private final BlockPos blockPos;
	private final boolean miss;

	public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
		this(false, location, direction, blockPos, inside);
	}

	/**
	 * Direction and inside are dropped, where Minecraft's BlockHitResult keeps them for
	 * getDirection and isInside.
	 */
	private BlockHitResult(boolean miss, Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
		super(location);
		this.miss = miss;
		this.blockPos = blockPos;
	}

	/** miss(location, direction, pos) */
	public static BlockHitResult m_82426_(Vec3 location, Direction direction, BlockPos blockPos) {
		return new BlockHitResult(true, location, direction, blockPos, false);
	}

	/** getBlockPos */
	public BlockPos m_82425_() {
		return this.blockPos;
	}

	@Override
	public Type m_6662_() {
		return this.miss ? Type.MISS : Type.BLOCK;
	}
}
