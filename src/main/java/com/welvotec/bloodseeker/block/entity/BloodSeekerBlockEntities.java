/*
 * Registers the block entity type that ties BloodSeekerBlackHoleVisualBlockEntity's constructor to
 * the visual block, under the bloodseeker namespace.
 */
package com.welvotec.bloodseeker.block.entity;

import com.welvotec.bloodseeker.block.BloodSeekerBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BloodSeekerBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
			DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "bloodseeker");

	/**
	 * The supplier runs when this register fires and calls get() on the block's registry object,
	 * so the block must already be registered by then.
	 */
	public static final RegistryObject<BlockEntityType<BloodSeekerBlackHoleVisualBlockEntity>> BLOOD_SEEKER_BLACK_HOLE_VISUAL =
			BLOCK_ENTITY_TYPES.register("blood_seeker_black_hole_visual",
					() -> BlockEntityType.Builder.m_155273_(
							BloodSeekerBlackHoleVisualBlockEntity::new,
							BloodSeekerBlocks.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get()
					).m_58966_(null));

	private BloodSeekerBlockEntities() {
	}
}
