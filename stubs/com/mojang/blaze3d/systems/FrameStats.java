// Part of the renderer stand-in (no Minecraft counterpart): counts the draws and vertices the renderer stand-ins receive in one frame.
package com.mojang.blaze3d.systems;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class FrameStats {
	// key (render type or shader name) -> {draws, vertices}
	private static final Map<String, int[]> COUNTS = new TreeMap<>();
	// the named textures bound for drawing (RenderSystem.setShaderTexture)
	private static final Set<String> TEXTURES = new TreeSet<>();

	public static synchronized void draw(String key, int vertices) {
		int[] count = COUNTS.computeIfAbsent(key, k -> new int[2]);
		count[0]++;
		count[1] += vertices;
	}

	public static synchronized void texture(String name) {
		TEXTURES.add(name);
	}

	public static synchronized int draws() {
		return COUNTS.values().stream().mapToInt(c -> c[0]).sum();
	}

	public static synchronized int vertices() {
		return COUNTS.values().stream().mapToInt(c -> c[1]).sum();
	}

	// one line: "draws=3 vertices=40 [type a: 2/36, shader b: 1/4]"
	public static synchronized String summary() {
		StringBuilder builder = new StringBuilder("draws=").append(draws()).append(" vertices=").append(vertices());
		if (!COUNTS.isEmpty()) {
			StringBuilder parts = new StringBuilder();
			COUNTS.forEach((k, v) -> parts.append(parts.length() == 0 ? "" : ", ").append(k).append(": ").append(v[0]).append('/').append(v[1]));
			builder.append(" [").append(parts).append(']');
		}
		if (!TEXTURES.isEmpty()) {
			builder.append(" textures ").append(TEXTURES);
		}
		return builder.toString();
	}

	public static synchronized void reset() {
		COUNTS.clear();
		TEXTURES.clear();
	}
}
