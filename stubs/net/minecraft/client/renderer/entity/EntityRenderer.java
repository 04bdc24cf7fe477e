// Stand-in for Minecraft's EntityRenderer (net.minecraft.client.renderer.entity.EntityRenderer): draws one kind of entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity> {
	protected final EntityRenderDispatcher f_114476_;
	protected float f_114477_;
	protected float f_114478_ = 1.0F;

	protected EntityRenderer(EntityRendererProvider.Context context) {
		this.f_114476_ = context.m_174022_();
	}

	// shouldRender: the entity's box (grown by half a block) must be in view
	public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
		// Only the frustum is tested here. Minecraft first checks distance, no-culling and
		// leashes.
		return frustum.m_113029_(entity.m_20191_().m_82400_(0.5D));
	}

	// getRenderOffset
	public Vec3 m_7860_(T entity, float partialTick) {
		return Vec3.f_82478_;
	}

	// render: the base class draws nothing of its own (name tags are not drawn here)
	public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
	}

	// getTextureLocation
	public abstract ResourceLocation m_5478_(T entity);

}
