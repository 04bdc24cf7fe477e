// Stand-in for Minecraft's MultiPlayerGameMode (net.minecraft.client.multiplayer.MultiPlayerGameMode): the client's game
// mode controller (named by Forge's ClientPlayerNetworkEvent).
package net.minecraft.client.multiplayer;

/**
 * This class is empty here. Minecraft's version handles block breaking and item use.
 */
public class MultiPlayerGameMode {
}
