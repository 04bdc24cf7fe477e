// Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics): HUD drawing (fills and texture blits) through a pose stack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
	private final PoseStack pose = new PoseStack();
	private final MultiBufferSource.BufferSource bufferSource;
	private boolean managed;

	/**
	 * The Minecraft argument is ignored here, while Minecraft's GuiGraphics keeps it for its font
	 * and window size.
	 */
	public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
		this.bufferSource = bufferSource;
	}

	// pose
	public PoseStack m_280168_() {
		return this.pose;
	}

	// bufferSource
	public MultiBufferSource.BufferSource m_280091_() {
		return this.bufferSource;
	}

	// flush
	public void m_280262_() {
		RenderSystem.disableDepthTest();
		this.bufferSource.m_109911_();
		RenderSystem.enableDepthTest();
	}

	// drawManaged: batches everything drawn by the runnable and flushes once at the end
	public void m_286007_(Runnable drawing) {
		this.m_280262_();
		this.managed = true;
		drawing.run();
		this.managed = false;
		this.m_280262_();
	}

	private void flushIfUnmanaged() {
		if (!this.managed) {
			this.m_280262_();
		}
	}

	// setColor
	public void m_280246_(float red, float green, float blue, float alpha) {
		this.flushIfUnmanaged();
		RenderSystem.setShaderColor(red, green, blue, alpha);
	}

	// fill
	public void m_280509_(int x1, int y1, int x2, int y2, int color) {
		// Unlike Minecraft's fill, there is no z argument and the corners are not swapped into
		// order, so a reversed rectangle keeps its reversed winding.
		this.m_280024_(x1, y1, x2, y2, color, color);
	}

	// fillGradient: top colour to bottom colour
	public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
		VertexConsumer consumer = this.bufferSource.m_6299_(RenderType.m_285907_());
		Matrix4f matrix = this.pose.m_85850_().m_252922_();
		consumer.m_252986_(matrix, x1, y1, 0.0F).m_193479_(colorFrom).m_5752_();
		consumer.m_252986_(matrix, x1, y2, 0.0F).m_193479_(colorTo).m_5752_();
		consumer.m_252986_(matrix, x2, y2, 0.0F).m_193479_(colorTo).m_5752_();
		consumer.m_252986_(matrix, x2, y1, 0.0F).m_193479_(colorFrom).m_5752_();
		this.flushIfUnmanaged();
	}

	// blit(texture, x, y, u, v, width, height, textureWidth, textureHeight)
	public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		this.m_280411_(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
	}

	// blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight)
	public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
		this.innerBlit(texture, x, x + width, y, y + height, 0, u / textureWidth, (u + uWidth) / textureWidth, v / textureHeight, (v + vHeight) / textureHeight);
	}

	// blit(texture, x, y, blitOffset, u, v, width, height, textureWidth, textureHeight)
	public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height, int textureWidth, int textureHeight) {
		this.innerBlit(texture, x, x + width, y, y + height, blitOffset, u / textureWidth, (u + width) / textureWidth, v / textureHeight, (v + height) / textureHeight);
	}

	private void innerBlit(ResourceLocation texture, int x1, int x2, int y1, int y2, int z, float u0, float u1, float v0, float v1) {
		RenderSystem.setShaderTexture(0, texture);
		RenderSystem.setShader(GameRenderer::m_172817_);
		Matrix4f matrix = this.pose.m_85850_().m_252922_();
		BufferBuilder builder = Tesselator.m_85913_().m_85915_();
		builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
		builder.m_252986_(matrix, x1, y1, z).m_7421_(u0, v0).m_5752_();
		builder.m_252986_(matrix, x1, y2, z).m_7421_(u0, v1).m_5752_();
		builder.m_252986_(matrix, x2, y2, z).m_7421_(u1, v1).m_5752_();
		builder.m_252986_(matrix, x2, y1, z).m_7421_(u1, v0).m_5752_();
		BufferUploader.m_231202_(builder.m_231175_());
	}
}
