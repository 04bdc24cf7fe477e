// Stand-in for Minecraft's LightTexture (net.minecraft.client.renderer.LightTexture): packs block and sky light into one int.
package net.minecraft.client.renderer;

public class LightTexture {
	// FULL_BRIGHT
	public static final int f_173040_ = 15728880;

	// pack(block, sky)
	public static int m_109885_(int blockLight, int skyLight) {
		return blockLight << 4 | skyLight << 20;
	}

	// the decompiled mod calls pack under this name (it is pack's parameter name in Minecraft); same meaning
	public static int m_109886_(int blockLight, int skyLight) {
		return m_109885_(blockLight, skyLight);
	}

	// block(packed), sky(packed)
	public static int m_109883_(int packedLight) {
		return packedLight >> 4 & 0xFFFF;
	}

	public static int m_109894_(int packedLight) {
		return packedLight >> 20 & 0xFFFF;
	}
}
