// Stand-in for Minecraft's CloudStatus (net.minecraft.client.CloudStatus).
package net.minecraft.client;

public enum CloudStatus {
	/**
	 * Vanilla also has FAST.
	 */
	OFF, FANCY
}
