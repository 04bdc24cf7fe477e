/*
 * Draws nothing itself and instead hands each rendered block entity's position to the black hole
 * renderer, which draws a lens for it later in the same frame.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.block.entity.BloodSeekerBlackHoleVisualBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.phys.Vec3;

public final class BloodSeekerBlackHoleVisualBlockEntityRenderer implements BlockEntityRenderer<BloodSeekerBlackHoleVisualBlockEntity> {
    public BloodSeekerBlackHoleVisualBlockEntityRenderer(final BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(final BloodSeekerBlackHoleVisualBlockEntity blockEntity, final float partialTick,
                        final PoseStack poseStack, final MultiBufferSource bufferSource,
                        final int packedLight, final int packedOverlay) {
        // Submitting on every call keeps the position alive for just this frame, because the set
        // is cleared each frame.
        BloodSeekerBlackHoleRenderer.submitVisualBlock(blockEntity.m_58899_());
    }

    /**
     * This and the next override always return true for every block entity.
     */
    @Override
    public boolean m_5932_(final BloodSeekerBlackHoleVisualBlockEntity blockEntity) {
        return true;
    }

    @Override
    public boolean m_142756_(final BloodSeekerBlackHoleVisualBlockEntity blockEntity, final Vec3 cameraPosition) {
        return true;
    }
}
