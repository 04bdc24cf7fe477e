// Stand-in for Minecraft's Uniform (com.mojang.blaze3d.shaders.Uniform): a named shader uniform that keeps the values last set.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
	private final String name;
	private float[] floats = new float[0];
	private int[] ints = new int[0];

	public Uniform(String name) {
		this.name = name;
	}

	// getName
	public String m_85599_() {
		return this.name;
	}

	public float[] floatValues() {
		return this.floats.clone();
	}

	public int[] intValues() {
		return this.ints.clone();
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

	@Override
	public void m_5805_(float x, float y, float z, float w) {
		this.floats = new float[] {x, y, z, w};
	}

	@Override
	public void m_142617_(int x) {
		this.ints = new int[] {x};
	}

	@Override
	public void m_5679_(Matrix4f matrix) {
		this.floats = matrix.get(new float[16]);
	}

	@Override
	public String toString() {
		return this.name + (this.ints.length > 0 ? Arrays.toString(this.ints) : Arrays.toString(this.floats));
	}
}
