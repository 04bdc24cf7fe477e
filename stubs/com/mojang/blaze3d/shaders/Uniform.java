// Stand-in for Minecraft's Uniform (com.mojang.blaze3d.shaders.Uniform): a shader uniform that keeps the float values last set.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

/**
 * Ints set on this stub are dropped, unlike Minecraft's Uniform, which stores them.
 */
public class Uniform extends AbstractUniform {
	private float[] floats = new float[0];

	public Uniform(String name) {
	}

	public float[] floatValues() {
		return this.floats.clone();
	}

	@Override
	public void m_5985_(float x) {
		this.floats = new float[] {x};
	}

	@Override
	public void m_7971_(float x, float y) {
		this.floats = new float[] {x, y};
	}

	@Override
	public void m_5889_(float x, float y, float z) {
		this.floats = new float[] {x, y, z};
	}

	public void m_5805_(float x, float y, float z, float w) {
		this.floats = new float[] {x, y, z, w};
	}

	@Override
	public void m_5679_(Matrix4f matrix) {
		this.floats = matrix.get(new float[16]);
	}
}
