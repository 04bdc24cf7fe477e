// Stand-in for Forge's LogicalSide (net.minecraftforge.fml.LogicalSide): the logical client or server of the game.
package net.minecraftforge.fml;

public enum LogicalSide {
	CLIENT, SERVER
}
