// Stand-in for Minecraft's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat): a vertex layout; the stand-in buffers only count vertices.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
	public enum Mode {
		/**
		 * Minecraft has more modes.
		 */
		TRIANGLES, QUADS
	}
}
