/*
 * Provides the block entity that BloodSeekerBlackHoleVisualBlock creates; it keeps no state of its
 * own.
 */
package com.welvotec.bloodseeker.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BloodSeekerBlackHoleVisualBlockEntity extends BlockEntity {
	/**
	 * get() only works once the block entity type register has fired.
	 */
	public BloodSeekerBlackHoleVisualBlockEntity(BlockPos blockPos, BlockState blockState) {
		super(BloodSeekerBlockEntities.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get(), blockPos, blockState);
	}
}
