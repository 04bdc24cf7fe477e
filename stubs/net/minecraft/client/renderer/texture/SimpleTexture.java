// Stand-in for Minecraft's SimpleTexture (net.minecraft.client.renderer.texture.SimpleTexture): a texture read from one image file.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SimpleTexture extends AbstractTexture {
	/**
	 * The location is dropped here. Minecraft keeps it to load the image.
	 */
	public SimpleTexture(ResourceLocation location) {
	}
}
