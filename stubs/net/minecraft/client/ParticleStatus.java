// Stand-in for Minecraft's ParticleStatus (net.minecraft.client.ParticleStatus).
package net.minecraft.client;

public enum ParticleStatus {
	ALL, DECREASED, MINIMAL
}
