// Stand-in for Minecraft's EntityRenderDispatcher (net.minecraft.client.renderer.entity.EntityRenderDispatcher): finds each entity's
// renderer and draws the entity (with its fire) at a camera-relative position.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
	private static final ResourceLocation FIRE = new ResourceLocation("textures/block/fire_0.png");
	public Camera f_114358_;
	private Map<EntityType<?>, EntityRenderer<?>> f_114362_ = Map.of();

	// onResourceManagerReload: builds the renderers from the registered providers
	public void m_6213_(ResourceManager resourceManager) {
		this.f_114362_ = EntityRenderers.m_174049_(new EntityRendererProvider.Context(this, resourceManager));
	}

	// prepare
	public void m_114408_(Level level, Camera camera, Entity crosshairPickEntity) {
		// Level and crosshair entity are ignored here; Minecraft keeps them and the camera's
		// rotation too.
		this.f_114358_ = camera;
	}

	// cameraOrientation
	public Quaternionf m_253208_() {
		return this.f_114358_.m_253121_();
	}

	// getRenderer: null for a type with no registered renderer
	@SuppressWarnings("unchecked")
	@Nullable
	public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
		return (EntityRenderer<? super T>) this.f_114362_.get(entity.m_6095_());
	}

	// shouldRender
	public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
		EntityRenderer<? super E> renderer = this.m_114382_(entity);
		return renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
	}

	// render
	public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float rotationYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
		// No shadow or hitbox is drawn and renderer errors are not turned into a crash report,
		// unlike Minecraft.
		EntityRenderer<? super E> renderer = this.m_114382_(entity);
		if (renderer == null) {
			return;
		}
		Vec3 offset = renderer.m_7860_(entity, partialTicks);
		poseStack.m_85836_();
		poseStack.m_85837_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
		renderer.m_7392_(entity, rotationYaw, partialTicks, poseStack, buffers, packedLight);
		if (entity.m_6051_()) {
			renderFlame(poseStack, buffers, entity);
		}
		poseStack.m_85849_();
	}

	// renderFlame: one fire quad over the entity's height
	private static void renderFlame(PoseStack poseStack, MultiBufferSource buffers, Entity entity) {
		// Fire is one quad in the entity-translucent type here; Minecraft stacks several quads of
		// fire sprites from the block atlas.
		VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(FIRE));
		PoseStack.Pose pose = poseStack.m_85850_();
		float half = entity.m_20205_() * 0.7F;
		float height = entity.m_20206_();
		float[][] corners = {{-half, 0.0F, 0.0F, 1.0F}, {half, 0.0F, 1.0F, 1.0F}, {half, height, 1.0F, 0.0F}, {-half, height, 0.0F, 0.0F}};
		for (float[] corner : corners) {
			consumer.m_252986_(pose.m_252922_(), corner[0], corner[1], 0.0F).m_6122_(255, 255, 255, 255).m_7421_(corner[2], corner[3])
					.m_86008_(10 << 16).m_85969_(240).m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F).m_5752_();
		}
	}

	// distanceToSqr: from the camera
	public double m_114471_(Entity entity) {
		return this.f_114358_.m_90583_().m_82531_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
	}
}
