// Stand-in for Minecraft's Tesselator (com.mojang.blaze3d.vertex.Tesselator): the shared immediate-mode buffer.
package com.mojang.blaze3d.vertex;

public class Tesselator {
	private static final Tesselator INSTANCE = new Tesselator();
	private final BufferBuilder builder = new BufferBuilder(2097152);

	// getInstance
	public static Tesselator m_85913_() {
		return INSTANCE;
	}

	// getBuilder
	public BufferBuilder m_85915_() {
		return this.builder;
	}

	// end: finishes the builder and draws it with the current shader
	public void m_85914_() {
		BufferUploader.m_231202_(this.builder.m_231175_());
	}
}
