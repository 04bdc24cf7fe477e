// Stand-in for Minecraft's BlockItem (net.minecraft.world.item.BlockItem): the item form of a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Properties properties) {
		super(properties);
		this.block = block;
		f_41373_.put(block, this);
	}

	/** getDescriptionId: the block's */
	@Override
	public String m_5524_() {
		return this.block.m_7705_();
	}
}
