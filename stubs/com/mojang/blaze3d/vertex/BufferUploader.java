// Stand-in for Minecraft's BufferUploader (com.mojang.blaze3d.vertex.BufferUploader): "draws" finished buffers by counting them per shader.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.FrameStats;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

public class BufferUploader {
	// drawWithShader: draws with RenderSystem's current shader
	public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
		count(RenderSystem.getShader(), buffer);
	}

	// draw: draws with the shader last applied directly
	public static void m_231209_(BufferBuilder.RenderedBuffer buffer) {
		count(ShaderInstance.applied(), buffer);
	}

	private static void count(ShaderInstance shader, BufferBuilder.RenderedBuffer buffer) {
		if (buffer.vertexCount > 0) {
			FrameStats.draw("shader " + (shader == null ? "none" : shader.m_173365_()), buffer.vertexCount);
		}
	}
}
