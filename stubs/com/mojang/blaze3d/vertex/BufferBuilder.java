// Stand-in for Minecraft's BufferBuilder (com.mojang.blaze3d.vertex.BufferBuilder): takes vertices for one draw and counts them.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
	private boolean building;
	private int vertices;

	/**
	 * Capacity ignored; Minecraft allocates that many bytes.
	 */
	public BufferBuilder(int capacity) {
	}

	// begin
	public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
		if (this.building) {
			throw new IllegalStateException("Already building!");
		}
		this.building = true;
		this.vertices = 0;
	}

	// building
	public boolean m_85732_() {
		return this.building;
	}

	// end
	public RenderedBuffer m_231175_() {
		if (!this.building) {
			throw new IllegalStateException("Not building!");
		}
		this.building = false;
		return new RenderedBuffer(this.vertices);
	}

	/**
	 * Values are dropped here; Minecraft's BufferBuilder writes them.
	 */
	@Override
	public VertexConsumer m_5483_(double x, double y, double z) {
		return this;
	}

	@Override
	public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
		return this;
	}

	@Override
	public VertexConsumer m_7421_(float u, float v) {
		return this;
	}

	@Override
	public VertexConsumer m_7122_(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer m_7120_(int u, int v) {
		return this;
	}

	@Override
	public VertexConsumer m_5601_(float x, float y, float z) {
		return this;
	}

	// endVertex: a vertex written while not building is dropped (begin starts an empty buffer)
	@Override
	public void m_5752_() {
		if (this.building) {
			this.vertices++;
		}
	}

	@Override
	public void m_7404_(int red, int green, int blue, int alpha) {
	}

	@Override
	public void m_141991_() {
	}

	// The finished vertices of one begin/end pair.
	public static class RenderedBuffer {
		public final int vertexCount;

		RenderedBuffer(int vertexCount) {
			this.vertexCount = vertexCount;
		}
	}
}
