// Stand-in for Minecraft's LevelRenderer (net.minecraft.client.renderer.LevelRenderer): draws one frame of the client level: posts
// Forge's render-stage events in order around the entity, block-entity and particle passes (there are no block models, sky or weather to draw).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

public class LevelRenderer {
	private final Minecraft f_109461_;
	private final EntityRenderDispatcher f_109463_;
	private final RenderBuffers f_109464_;
	@Nullable
	private ClientLevel f_109465_;
	private int f_109477_;
	private int renderedEntities;
	@Nullable
	private java.util.Map<net.minecraft.world.level.block.entity.BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers;

	public LevelRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher, RenderBuffers renderBuffers) {
		this.f_109461_ = minecraft;
		this.f_109463_ = entityRenderDispatcher;
		this.f_109464_ = renderBuffers;
	}

	// setLevel
	public void m_109701_(@Nullable ClientLevel level) {
		this.f_109465_ = level;
	}

	// tick
	public void m_109823_() {
		this.f_109477_++;
	}

	// getItemEntityTarget: only Fabulous graphics (off here) has one
	@Nullable
	public RenderTarget m_109829_() {
		return null;
	}

	public int renderedEntities() {
		return this.renderedEntities;
	}

	// renderLevel
	public void m_109599_(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projectionMatrix) {
		this.renderedEntities = 0;
		if (this.f_109465_ == null) {
			return;
		}
		Vec3 cameraPosition = camera.m_90583_();
		Frustum frustum = new Frustum(poseStack.m_85850_().m_252922_(), projectionMatrix);
		frustum.m_113002_(cameraPosition.f_82479_, cameraPosition.f_82480_, cameraPosition.f_82481_);
		this.f_109463_.m_114408_(this.f_109465_, camera, null);
		MultiBufferSource.BufferSource buffers = this.f_109464_.m_110104_();
		StagePoster stages = new StagePoster(poseStack, projectionMatrix, partialTick, camera, frustum);
		stages.post(RenderLevelStageEvent.Stage.AFTER_SKY);
		stages.post(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS);
		stages.post(RenderLevelStageEvent.Stage.AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS);
		stages.post(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS);
		for (Entity entity : this.f_109465_.m_104735_()) {
			// A sleeping camera entity is skipped here too, where Minecraft still draws it in
			// first person.
			boolean self = entity == camera.m_90592_() && !camera.m_90594_();
			if (!self && this.f_109463_.m_114397_(entity, frustum, cameraPosition.f_82479_, cameraPosition.f_82480_, cameraPosition.f_82481_)) {
				// The old positions are used as they are even on an entity's first tick. Minecraft
				// first copies the current position into them.
				double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()) - cameraPosition.f_82479_;
				double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()) - cameraPosition.f_82480_;
				double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()) - cameraPosition.f_82481_;
				// Every entity is lit at full brightness in this stub, where Minecraft passes the
				// packed light at the entity's position.
				this.f_109463_.m_114384_(entity, x, y, z, Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), partialTick, poseStack, buffers, LightTexture.f_173040_);
				this.renderedEntities++;
			}
		}
		buffers.m_173043_();
		stages.post(RenderLevelStageEvent.Stage.AFTER_ENTITIES);
		this.renderBlockEntities(poseStack, partialTick, cameraPosition, buffers);
		stages.post(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES);
		buffers.m_109911_();
		stages.post(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS);
		stages.post(RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS);
		this.f_109461_.f_91061_.m_107336_(poseStack, buffers, lightTexture, camera, partialTick);
		stages.post(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
		stages.post(RenderLevelStageEvent.Stage.AFTER_WEATHER);
		buffers.m_109911_();
		stages.post(RenderLevelStageEvent.Stage.AFTER_LEVEL);
	}

	// the block entities that have a renderer and want to be drawn from the camera, each in its block's space
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void renderBlockEntities(PoseStack poseStack, float partialTick, Vec3 camera, MultiBufferSource.BufferSource buffers) {
		if (this.blockEntityRenderers == null) {
			this.blockEntityRenderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context());
		}
		for (BlockEntity blockEntity : this.f_109465_.blockEntities()) {
			BlockEntityRenderer renderer = this.blockEntityRenderers.get(blockEntity.m_58903_());
			if (renderer != null && renderer.m_142756_(blockEntity, camera)) {
				BlockPos pos = blockEntity.m_58899_();
				poseStack.m_85836_();
				poseStack.m_85837_(pos.m_123341_() - camera.f_82479_, pos.m_123342_() - camera.f_82480_, pos.m_123343_() - camera.f_82481_);
				// Block entities also get full brightness instead of the light at their block.
				// Only the renderer's own check decides whether one is drawn, with no frustum
				// test.
				renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, LightTexture.f_173040_, OverlayTexture.f_118083_);
				poseStack.m_85849_();
			}
		}
	}

	// posts one RenderLevelStageEvent per stage with the frame's matrices
	private final class StagePoster {
		private final PoseStack poseStack;
		private final Matrix4f projection;
		private final float partialTick;
		private final Camera camera;
		private final Frustum frustum;

		StagePoster(PoseStack poseStack, Matrix4f projection, float partialTick, Camera camera, Frustum frustum) {
			this.poseStack = poseStack;
			this.projection = projection;
			this.partialTick = partialTick;
			this.camera = camera;
			this.frustum = frustum;
		}

		void post(RenderLevelStageEvent.Stage stage) {
			MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, LevelRenderer.this, this.poseStack, this.projection,
					LevelRenderer.this.f_109477_, this.partialTick, this.camera, this.frustum));
		}
	}
}
