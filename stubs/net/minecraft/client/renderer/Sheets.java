// Stand-in for Minecraft's Sheets (net.minecraft.client.renderer.Sheets): render types for the block atlas.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
	private static final RenderType TRANSLUCENT_ITEM_SHEET = RenderType.m_110467_(new ResourceLocation("textures/atlas/blocks.png"));

	// translucentItemSheet
	public static RenderType m_110791_() {
		return TRANSLUCENT_ITEM_SHEET;
	}
}
