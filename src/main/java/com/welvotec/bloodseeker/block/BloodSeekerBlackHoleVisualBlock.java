/*
 * Defines a block that is never drawn as a model and only serves to hold a
 * BloodSeekerBlackHoleVisualBlockEntity, created fresh for each position and state.
 */
package com.welvotec.bloodseeker.block;

import com.welvotec.bloodseeker.block.entity.BloodSeekerBlackHoleVisualBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BloodSeekerBlackHoleVisualBlock extends BaseEntityBlock {
	public BloodSeekerBlackHoleVisualBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	/**
	 * The entity's constructor reads the registered block entity type, so this must not run before
	 * that register has fired.
	 */
	@Override
	public BlockEntity m_142194_(BlockPos blockPos, BlockState blockState) {
		return new BloodSeekerBlackHoleVisualBlockEntity(blockPos, blockState);
	}

	/**
	 * INVISIBLE stops the block's own model from being drawn.
	 */
	@Override
	public RenderShape m_7514_(BlockState blockState) {
		return RenderShape.INVISIBLE;
	}
}
