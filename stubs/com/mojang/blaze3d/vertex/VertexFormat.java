// Stand-in for Minecraft's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat): a named list of vertex elements.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
	private final String name;
	private final List<String> elements;

	public VertexFormat(String name, String... elements) {
		this.name = name;
		this.elements = List.of(elements);
	}

	@Override
	public String toString() {
		return this.name + this.elements;
	}

	public enum Mode {
		LINES, LINE_STRIP, DEBUG_LINES, DEBUG_LINE_STRIP, TRIANGLES, TRIANGLE_STRIP, TRIANGLE_FAN, QUADS
	}
}
