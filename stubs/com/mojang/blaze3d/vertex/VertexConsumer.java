// Stand-in for Minecraft's VertexConsumer (com.mojang.blaze3d.vertex.VertexConsumer): the vertex sink with its default helpers.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
	// vertex
	VertexConsumer m_5483_(double x, double y, double z);

	// color
	VertexConsumer m_6122_(int red, int green, int blue, int alpha);

	// uv
	VertexConsumer m_7421_(float u, float v);

	// overlayCoords
	VertexConsumer m_7122_(int u, int v);

	// uv2 (light)
	VertexConsumer m_7120_(int u, int v);

	// normal
	VertexConsumer m_5601_(float x, float y, float z);

	// endVertex
	void m_5752_();

	// defaultColor
	void m_7404_(int red, int green, int blue, int alpha);

	// unsetDefaultColor
	void m_141991_();

	// full vertex: position, color, uv, overlay, light, normal
	default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v, int overlay, int light, float nx, float ny, float nz) {
		this.m_5483_(x, y, z);
		this.m_85950_(red, green, blue, alpha);
		this.m_7421_(u, v);
		this.m_86008_(overlay);
		this.m_85969_(light);
		this.m_5601_(nx, ny, nz);
		this.m_5752_();
	}

	default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
		return this.m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
	}

	// color from packed ARGB
	default VertexConsumer m_193479_(int argb) {
		return this.m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
	}

	default VertexConsumer m_85969_(int packedLight) {
		return this.m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
	}

	default VertexConsumer m_86008_(int packedOverlay) {
		return this.m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
	}

	// vertex through a pose matrix
	default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
		Vector4f position = matrix.transform(new Vector4f(x, y, z, 1.0F));
		return this.m_5483_(position.x(), position.y(), position.z());
	}

	// normal through a normal matrix
	default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
		Vector3f normal = matrix.transform(new Vector3f(x, y, z));
		return this.m_5601_(normal.x(), normal.y(), normal.z());
	}
}
