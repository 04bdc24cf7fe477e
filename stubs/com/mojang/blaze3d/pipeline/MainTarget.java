// Stand-in for Minecraft's MainTarget (com.mojang.blaze3d.pipeline.MainTarget): the window-sized target the level is drawn into.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
	public MainTarget(int width, int height) {
		super(true);
		this.m_83941_(width, height, false);
	}
}
