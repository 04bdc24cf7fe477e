// Stand-in for Minecraft's SpriteSet (net.minecraft.client.particle.SpriteSet): the sprites a particle type may show.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface SpriteSet {
	// get(age, lifetime)
	TextureAtlasSprite m_5819_(int age, int lifetime);
}
