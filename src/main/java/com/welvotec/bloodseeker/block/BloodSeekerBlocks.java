/*
 * Holds the mod's deferred block register under the bloodseeker namespace. Its single entry is
 * built only when the register fires, and BloodSeekerBlockEntities relies on that entry.
 */
package com.welvotec.bloodseeker.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BloodSeekerBlocks {
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "bloodseeker");

	/**
	 * The id matches the block entity type's id, though the two live in separate registries.
	 */
	public static final RegistryObject<Block> BLOOD_SEEKER_BLACK_HOLE_VISUAL = BLOCKS.register(
			"blood_seeker_black_hole_visual",
			() -> new BloodSeekerBlackHoleVisualBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50505_).m_60955_())
	);

	private BloodSeekerBlocks() {
	}
}
