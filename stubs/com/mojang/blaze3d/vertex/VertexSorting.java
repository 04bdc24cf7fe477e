// Stand-in for Minecraft's VertexSorting (com.mojang.blaze3d.vertex.VertexSorting): the order of translucent primitives.
package com.mojang.blaze3d.vertex;

import java.util.Comparator;
import java.util.stream.IntStream;

import org.joml.Vector3f;

@FunctionalInterface
public interface VertexSorting {
	// DISTANCE_TO_ORIGIN: farthest first
	VertexSorting f_276450_ = byDistance(v -> v.lengthSquared());
	// ORTHOGRAPHIC_Z: deepest first
	VertexSorting f_276633_ = byDistance(v -> -v.z());

	private static VertexSorting byDistance(java.util.function.ToDoubleFunction<Vector3f> distance) {
		return centers -> IntStream.range(0, centers.length).boxed()
				.sorted(Comparator.comparingDouble((Integer i) -> distance.applyAsDouble(centers[i])).reversed())
				.mapToInt(Integer::intValue).toArray();
	}

	// sort: primitive indices in draw order
	int[] m_277065_(Vector3f[] centers);
}
