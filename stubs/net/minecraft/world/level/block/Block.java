// Stand-in for Minecraft's Block (net.minecraft.world.level.block.Block): a block kind with its default state.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
	private final BlockState defaultBlockState;

	public Block(Properties properties) {
		super(properties);
		this.defaultBlockState = new BlockState(this);
	}

	/** defaultBlockState */
	public final BlockState m_49966_() {
		return this.defaultBlockState;
	}

	@Override
	public Item m_5456_() {
		return Item.f_41373_.getOrDefault(this, net.minecraft.world.item.Items.f_41852_);
	}

	/** getDescriptionId: block.<namespace>.<path> */
	public String m_7705_() {
		ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
		return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
	}

	@Override
	public String toString() {
		ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
		// Gives the bare registry key, or unregistered_block, where Minecraft's Block.toString
		// wraps the key as Block{key}.
		return id == null ? "unregistered_block" : id.toString();
	}
}
