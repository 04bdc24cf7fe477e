// Stand-in for Minecraft's LightTexture (net.minecraft.client.renderer.LightTexture): packs block and sky light into one int.
package net.minecraft.client.renderer;

public class LightTexture {
	// FULL_BRIGHT
	public static final int f_173040_ = 15728880;

	// pack(block, sky), under the name the decompiled mod calls
	public static int m_109886_(int blockLight, int skyLight) {
		return blockLight << 4 | skyLight << 20;
	}
}
