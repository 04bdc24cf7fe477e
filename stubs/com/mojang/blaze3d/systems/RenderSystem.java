// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): keeps the shader state the calls set; issues no GL.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class RenderSystem {
	private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
	private static final int[] SHADER_TEXTURES = new int[12];
	private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
	private static VertexSorting vertexSorting = VertexSorting.f_276450_;
	private static VertexSorting savedVertexSorting = VertexSorting.f_276450_;
	private static ShaderInstance shader;
	private static float fogStart;
	private static float fogEnd = 1.0F;

	public static void setShader(Supplier<ShaderInstance> supplier) {
		shader = supplier.get();
	}

	public static ShaderInstance getShader() {
		return shader;
	}

	public static void setShaderColor(float red, float green, float blue, float alpha) {
		SHADER_COLOR[0] = red;
		SHADER_COLOR[1] = green;
		SHADER_COLOR[2] = blue;
		SHADER_COLOR[3] = alpha;
	}

	// the live array, as in Minecraft
	public static float[] getShaderColor() {
		return SHADER_COLOR;
	}

	/**
	 * Also records the texture name in FrameStats, which Minecraft's RenderSystem does not do.
	 */
	public static void setShaderTexture(int unit, ResourceLocation texture) {
		FrameStats.texture(texture.toString());
		setShaderTexture(unit, Minecraft.m_91087_().m_91097_().m_118506_(texture).m_117963_());
	}

	public static void setShaderTexture(int unit, int textureId) {
		if (unit >= 0 && unit < SHADER_TEXTURES.length) {
			SHADER_TEXTURES[unit] = textureId;
		}
	}

	public static int getShaderTexture(int unit) {
		return unit >= 0 && unit < SHADER_TEXTURES.length ? SHADER_TEXTURES[unit] : 0;
	}

	public static void setShaderFogStart(float start) {
		fogStart = start;
	}

	public static float getShaderFogStart() {
		return fogStart;
	}

	public static void setShaderFogEnd(float end) {
		fogEnd = end;
	}

	public static float getShaderFogEnd() {
		return fogEnd;
	}

	/**
	 * The matrix is ignored and only the sorting is kept, whereas Minecraft's RenderSystem also
	 * stores the projection matrix.
	 */
	public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
		vertexSorting = sorting;
	}

	public static VertexSorting getVertexSorting() {
		return vertexSorting;
	}

	/**
	 * Saves only the sorting here; Minecraft's RenderSystem also saves the projection matrix.
	 */
	public static void backupProjectionMatrix() {
		savedVertexSorting = vertexSorting;
	}

	public static void restoreProjectionMatrix() {
		vertexSorting = savedVertexSorting;
	}

	public static PoseStack getModelViewStack() {
		return MODEL_VIEW_STACK;
	}

	// the GL state calls: the stand-in keeps no GL state
	public static void applyModelViewMatrix() {
	}

	public static void enableBlend() {
	}

	public static void disableBlend() {
	}

	public static void defaultBlendFunc() {
	}

	public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
	}

	public static void blendFuncSeparate(GlStateManager.SourceFactor sourceRgb, GlStateManager.DestFactor destRgb, GlStateManager.SourceFactor sourceAlpha, GlStateManager.DestFactor destAlpha) {
	}

	public static void blendFuncSeparate(int sourceRgb, int destRgb, int sourceAlpha, int destAlpha) {
	}

	public static void blendEquation(int mode) {
	}

	public static void enableDepthTest() {
	}

	public static void disableDepthTest() {
	}

	public static void depthFunc(int function) {
	}

	public static void depthMask(boolean write) {
	}

	public static void enableCull() {
	}

	public static void disableCull() {
	}

	public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
	}

	public static void viewport(int x, int y, int width, int height) {
	}
}
