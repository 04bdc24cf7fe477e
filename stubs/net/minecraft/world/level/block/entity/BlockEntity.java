// Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity.BlockEntity): extra state attached to a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	protected final BlockPos f_58858_;
	protected boolean f_58859_;
	private BlockState blockState;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		// Keeps the given position as passed, where Minecraft's BlockEntity stores
		// pos.immutable().
		this.f_58858_ = pos;
		this.blockState = state;
	}

	/** getType */
	public BlockEntityType<?> m_58903_() {
		return this.type;
	}

	/** getBlockPos */
	public BlockPos m_58899_() {
		return this.f_58858_;
	}

	/** getBlockState */
	public BlockState m_58900_() {
		return this.blockState;
	}

	/** isRemoved, setRemoved */
	public boolean m_58901_() {
		return this.f_58859_;
	}

	public void m_7651_() {
		this.f_58859_ = true;
	}
}
