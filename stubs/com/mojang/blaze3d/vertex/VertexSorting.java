// Stand-in for Minecraft's VertexSorting (com.mojang.blaze3d.vertex.VertexSorting): the order of translucent primitives.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
	// DISTANCE_TO_ORIGIN, ORTHOGRAPHIC_Z (the stand-in buffers keep no primitives to sort)
	VertexSorting f_276450_ = new VertexSorting() {
	};
	VertexSorting f_276633_ = new VertexSorting() {
	};
}
