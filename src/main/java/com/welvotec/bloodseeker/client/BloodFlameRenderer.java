/*
 * Draws the blood flame in two ways: as stacked textured quads around an entity through the
 * caller's buffers, and as two tilted quads drawn straight onto the screen for the local player.
 * Both animate by having fireFrame pick one of 32 vertical frames from the entity's f_19797_ tick
 * count. The screen path sets raw render state itself and restores it afterwards.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.effect.BloodSeekerEffects;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

@SuppressWarnings("deprecation")
public final class BloodFlameRenderer {
	private static final ResourceLocation BLOOD_FIRE_0 = BloodSeeker.rl("textures/effect/blood_fire_0.png");
	private static final ResourceLocation BLOOD_FIRE_1 = BloodSeeker.rl("textures/effect/blood_fire_1.png");
	/**
	 * Each fire texture is read as a vertical strip of this many equal frames, so V spans one
	 * frame: frame 8 covers 8/32 = 0.25 to 9/32 = 0.28125.
	 */
	private static final int FIRE_FRAME_COUNT = 32;
	/**
	 * Shifts BLOOD_FIRE_0 by half the cycle, so on any tick the two textures show different
	 * frames.
	 */
	private static final int FIRE_0_FRAME_OFFSET = 16;

	private BloodFlameRenderer() {
	}

	public static boolean isActive(Entity entity) {
		return entity instanceof LivingEntity livingEntity
				&& livingEntity.m_21023_(BloodSeekerEffects.BLOOD_FLAME.get());
	}

	public static void renderEntityFlame(PoseStack poseStack, MultiBufferSource buffers, Entity entity, float cameraYaw) {
		poseStack.m_85836_();
		// remainingHeight divides the height back by the scale, so the loop counts in scaled
		// units: width 0.6 and height 1.8 give scale 0.84 and about 2.14 units.
		float scale = entity.m_20205_() * 1.4F;
		poseStack.m_85841_(scale, scale, scale);
		float halfWidth = 0.5F;
		float remainingHeight = entity.m_20206_() / scale;
		float verticalOffset = 0.0F;
		float depth = 0.0F;

		poseStack.m_252781_(Axis.f_252436_.m_252977_(-cameraYaw));
		// Moves back by 0.3, less 0.02 per whole scaled unit of height; for 2.14 that is -0.3 + 2
		// * 0.02 = -0.26.
		poseStack.m_252880_(0.0F, 0.0F, -0.3F + (int) remainingHeight * 0.02F);

		// Each pass emits one quad 1.4 units tall that starts 0.45 higher than the last, is 10%
		// narrower and sits 0.03 further along z, until the height runs out; 2.14 gives five
		// layers.
		for (int layer = 0; remainingHeight > 0.0F; layer++) {
			boolean useFireZero = layer % 2 == 0;
			ResourceLocation texture = useFireZero ? BLOOD_FIRE_0 : BLOOD_FIRE_1;
			int frame = fireFrame(entity.f_19797_, useFireZero);
			float minimumV = frame / (float) FIRE_FRAME_COUNT;
			float maximumV = (frame + 1.0F) / FIRE_FRAME_COUNT;
			VertexConsumer consumer = buffers.m_6299_(RenderType.m_110473_(texture));
			PoseStack.Pose pose = poseStack.m_85850_();
			// The texture alternates on every layer, but U mirroring changes only every two
			// layers: layers 0 and 1 are mirrored, 2 and 3 are not, and 4 and 5 are again.
			boolean flip = layer / 2 % 2 == 0;
			float minimumU = flip ? 1.0F : 0.0F;
			float maximumU = flip ? 0.0F : 1.0F;
			fireVertex(pose, consumer, halfWidth, -verticalOffset, depth, minimumU, maximumV);
			fireVertex(pose, consumer, -halfWidth, -verticalOffset, depth, maximumU, maximumV);
			fireVertex(pose, consumer, -halfWidth, 1.4F - verticalOffset, depth, maximumU, minimumV);
			fireVertex(pose, consumer, halfWidth, 1.4F - verticalOffset, depth, minimumU, minimumV);

			remainingHeight -= 0.45F;
			verticalOffset -= 0.45F;
			halfWidth *= 0.9F;
			depth += 0.03F;
		}

		poseStack.m_85849_();
	}

	public static void renderScreenFlame(Minecraft minecraft, PoseStack poseStack) {
		if (minecraft.f_91074_ == null) {
			return;
		}

		BufferBuilder builder = Tesselator.m_85913_().m_85915_();
		RenderSystem.setShader(GameRenderer::m_172814_);
		// The depth test always passes and depth writes are off, so the overlay draws over
		// everything and leaves no depth behind.
		RenderSystem.depthFunc(GL11.GL_ALWAYS);
		RenderSystem.depthMask(false);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShaderTexture(0, BLOOD_FIRE_1);
		int frame = fireFrame(minecraft.f_91074_.f_19797_, false);
		float minimumV = frame / (float) FIRE_FRAME_COUNT;
		float maximumV = (frame + 1.0F) / FIRE_FRAME_COUNT;

		// Index 0 shifts right by 0.24 and turns by -10 degrees, and index 1 mirrors this; each
		// quad is built and submitted before the next one starts.
		for (int index = 0; index < 2; index++) {
			poseStack.m_85836_();
			poseStack.m_252880_(-(index * 2 - 1) * 0.24F, -0.3F, 0.0F);
			poseStack.m_252781_(Axis.f_252436_.m_252977_((index * 2 - 1) * 10.0F));
			Matrix4f matrix = poseStack.m_85850_().m_252922_();
			builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);
			builder.m_252986_(matrix, -0.5F, -0.5F, -0.5F).m_85950_(1.0F, 1.0F, 1.0F, 0.9F).m_7421_(1.0F, maximumV).m_5752_();
			builder.m_252986_(matrix, 0.5F, -0.5F, -0.5F).m_85950_(1.0F, 1.0F, 1.0F, 0.9F).m_7421_(0.0F, maximumV).m_5752_();
			builder.m_252986_(matrix, 0.5F, 0.5F, -0.5F).m_85950_(1.0F, 1.0F, 1.0F, 0.9F).m_7421_(0.0F, minimumV).m_5752_();
			builder.m_252986_(matrix, -0.5F, 0.5F, -0.5F).m_85950_(1.0F, 1.0F, 1.0F, 0.9F).m_7421_(1.0F, minimumV).m_5752_();
			BufferUploader.m_231202_(builder.m_231175_());
			poseStack.m_85849_();
		}

		RenderSystem.disableBlend();
		RenderSystem.depthMask(true);
		RenderSystem.depthFunc(GL11.GL_LEQUAL);
	}

	/**
	 * floorMod keeps the result in 0..31 even for negative ticks: tick 40 gives frame 8 for
	 * BLOOD_FIRE_1 and (40 + 16) mod 32 = 24 for BLOOD_FIRE_0.
	 */
	private static int fireFrame(int tickCount, boolean useFireZero) {
		int offset = useFireZero ? FIRE_0_FRAME_OFFSET : 0;
		return Math.floorMod(tickCount + offset, FIRE_FRAME_COUNT);
	}

	private static void fireVertex(
			PoseStack.Pose pose,
			VertexConsumer consumer,
			float x,
			float y,
			float z,
			float textureU,
			float textureV
	) {
		// Writes one vertex in white with alpha 235, the given UV, fixed overlay and light values,
		// and a (0, 1, 0) normal transformed through the pose.
		consumer.m_252986_(pose.m_252922_(), x, y, z)
				.m_6122_(255, 255, 255, 235)
				.m_7421_(textureU, textureV)
				.m_86008_(OverlayTexture.f_118083_)
				.m_85969_(15728880)
				.m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
				.m_5752_();
	}
}
