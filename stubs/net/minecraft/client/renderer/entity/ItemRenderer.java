// Stand-in for Minecraft's ItemRenderer (net.minecraft.client.renderer.entity.ItemRenderer): only its glint texture is used.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

public class ItemRenderer {
	// ENCHANTED_GLINT_ITEM
	public static final ResourceLocation f_273833_ = new ResourceLocation("textures/misc/enchanted_glint_item.png");
}
