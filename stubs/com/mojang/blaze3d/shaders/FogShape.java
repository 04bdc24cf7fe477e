// Stand-in for Minecraft's FogShape (com.mojang.blaze3d.shaders.FogShape).
package com.mojang.blaze3d.shaders;

public enum FogShape {
	/**
	 * Minecraft also defines CYLINDER.
	 */
	SPHERE
}
