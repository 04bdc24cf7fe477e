// Stand-in for Minecraft's RenderSystem (com.mojang.blaze3d.systems.RenderSystem): keeps the render state the calls set; issues no GL.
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
	private static final Matrix4f MODEL_VIEW_MATRIX = new Matrix4f();
	private static Matrix4f projectionMatrix = new Matrix4f();
	private static Matrix4f savedProjectionMatrix = new Matrix4f();
	private static VertexSorting vertexSorting = VertexSorting.f_276450_;
	private static VertexSorting savedVertexSorting = VertexSorting.f_276450_;
	private static ShaderInstance shader;
	private static float fogStart;
	private static float fogEnd = 1.0F;

	private RenderSystem() {
	}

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

	public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
		projectionMatrix = new Matrix4f(matrix);
		vertexSorting = sorting;
	}

	public static Matrix4f getProjectionMatrix() {
		return projectionMatrix;
	}

	public static VertexSorting getVertexSorting() {
		return vertexSorting;
	}

	public static void backupProjectionMatrix() {
		savedProjectionMatrix = projectionMatrix;
		savedVertexSorting = vertexSorting;
	}

	public static void restoreProjectionMatrix() {
		projectionMatrix = savedProjectionMatrix;
		vertexSorting = savedVertexSorting;
	}

	public static PoseStack getModelViewStack() {
		return MODEL_VIEW_STACK;
	}

	// copies the model-view stack's top into the model-view matrix shaders read
	public static void applyModelViewMatrix() {
		MODEL_VIEW_MATRIX.set(MODEL_VIEW_STACK.m_85850_().m_252922_());
	}

	public static Matrix4f getModelViewMatrix() {
		return MODEL_VIEW_MATRIX;
	}

	public static void enableBlend() {
		GlStateManager._enableBlend();
	}

	public static void disableBlend() {
		GlStateManager._disableBlend();
	}

	public static void defaultBlendFunc() {
		blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
	}

	public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
		GlStateManager._blendFuncSeparate(source.value, dest.value, source.value, dest.value);
	}

	public static void blendFuncSeparate(GlStateManager.SourceFactor sourceRgb, GlStateManager.DestFactor destRgb, GlStateManager.SourceFactor sourceAlpha, GlStateManager.DestFactor destAlpha) {
		GlStateManager._blendFuncSeparate(sourceRgb.value, destRgb.value, sourceAlpha.value, destAlpha.value);
	}

	public static void blendFuncSeparate(int sourceRgb, int destRgb, int sourceAlpha, int destAlpha) {
		GlStateManager._blendFuncSeparate(sourceRgb, destRgb, sourceAlpha, destAlpha);
	}

	public static void blendEquation(int mode) {
		GlStateManager._blendEquation(mode);
	}

	public static void enableDepthTest() {
		GlStateManager._enableDepthTest();
	}

	public static void disableDepthTest() {
		GlStateManager._disableDepthTest();
	}

	public static void depthFunc(int function) {
		GlStateManager._depthFunc(function);
	}

	public static void depthMask(boolean write) {
		GlStateManager._depthMask(write);
	}

	public static void enableCull() {
		GlStateManager._enableCull();
	}

	public static void disableCull() {
		GlStateManager._disableCull();
	}

	public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		GlStateManager._colorMask(red, green, blue, alpha);
	}

	public static void viewport(int x, int y, int width, int height) {
		GlStateManager._viewport(x, y, width, height);
	}
}
