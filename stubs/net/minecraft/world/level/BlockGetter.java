// Stand-in for Minecraft's BlockGetter (net.minecraft.world.level.BlockGetter): block states and block entities by position,
// and ray casts against blocks (every non-air block counts as a full cube).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
	/** getBlockState */
	BlockState m_8055_(BlockPos pos);

	/** getBlockEntity */
	@Nullable
	BlockEntity m_7702_(BlockPos pos);

	/** clip(context): the first non-air block the ray enters, walking the cells it crosses; a miss at the end point otherwise */
	default BlockHitResult m_45547_(ClipContext context) {
		Vec3 from = context.m_45702_();
		Vec3 to = context.m_45693_();
		Vec3 delta = to.m_82546_(from);
		int x = Mth.m_14107_(from.f_82479_);
		int y = Mth.m_14107_(from.f_82480_);
		int z = Mth.m_14107_(from.f_82481_);
		int steps = Math.abs(Mth.m_14107_(to.f_82479_) - x) + Math.abs(Mth.m_14107_(to.f_82480_) - y) + Math.abs(Mth.m_14107_(to.f_82481_) - z);
		double[] origin = {from.f_82479_, from.f_82480_, from.f_82481_};
		double[] dir = {delta.f_82479_, delta.f_82480_, delta.f_82481_};
		int[] cell = {x, y, z};
		Direction face = null;
		int entered = -1;
		for (int i = 0; i <= steps; i++) {
			BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
			if (!this.m_8055_(pos).m_60795_()) {
				double t = 0.0D;
				if (entered >= 0) {
					t = ((dir[entered] > 0 ? cell[entered] : cell[entered] + 1) - origin[entered]) / dir[entered];
				}
				// A ray starting inside a block hits at its start facing UP; Minecraft nudges the
				// point along the ray and faces it back against the ray.
				return new BlockHitResult(from.m_82549_(delta.m_82490_(t)), face == null ? Direction.UP : face, pos, face == null);
			}
			// Step into the neighbouring cell whose boundary the ray reaches first.
			double best = Double.MAX_VALUE;
			int axis = -1;
			for (int a = 0; a < 3; a++) {
				if (dir[a] != 0.0D) {
					double t = ((dir[a] > 0 ? cell[a] + 1 : cell[a]) - origin[a]) / dir[a];
					if (t < best) {
						best = t;
						axis = a;
					}
				}
			}
			if (axis < 0 || best > 1.0D) {
				break;
			}
			cell[axis] += dir[axis] > 0 ? 1 : -1;
			entered = axis;
			face = axis == 0 ? (dir[0] > 0 ? Direction.WEST : Direction.EAST) : axis == 1 ? (dir[1] > 0 ? Direction.DOWN : Direction.UP) : (dir[2] > 0 ? Direction.NORTH : Direction.SOUTH);
		}
		// A miss faces back along the ray's main axis.
		double ax = Math.abs(dir[0]);
		double ay = Math.abs(dir[1]);
		double az = Math.abs(dir[2]);
		Direction back = ay >= ax && ay >= az ? (dir[1] > 0 ? Direction.DOWN : Direction.UP) : ax >= az ? (dir[0] > 0 ? Direction.WEST : Direction.EAST) : (dir[2] > 0 ? Direction.NORTH : Direction.SOUTH);
		return BlockHitResult.m_82426_(to, back, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
	}
}
