// Stand-in for Minecraft's FogType (net.minecraft.world.level.material.FogType): what the camera is inside for fog.
package net.minecraft.world.level.material;

public enum FogType {
	/**
	 * Only NONE; Minecraft also has LAVA, WATER and POWDER_SNOW.
	 */
	NONE
}
