// Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds.SoundInstance): one sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
	ResourceLocation getLocation();

	SoundSource getSource();

	float getVolume();

	float getPitch();

	double getX();

	double getY();

	double getZ();

	// relative: played at the listener (UI sounds)
	boolean isRelative();
}
