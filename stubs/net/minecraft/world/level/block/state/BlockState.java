// Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state.BlockState): a block in one of its states
// (blocks here have a single state).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

public class BlockState {
	private final Block owner;

	public BlockState(Block owner) {
		this.owner = owner;
	}

	/** getBlock */
	public Block m_60734_() {
		return this.owner;
	}

	/** isAir */
	public boolean m_60795_() {
		return this.owner.properties.isAir;
	}

	/** blocksMotion: whether entities collide with it (as a full cube) */
	public boolean m_280555_() {
		// Minecraft instead uses isSolid and excludes cobweb and bamboo sapling.
		return this.owner.properties.hasCollision && !this.m_60795_();
	}

	@Override
	public String toString() {
		return "Block{" + this.owner + "}";
	}
}
