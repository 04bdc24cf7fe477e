// Stand-in for Forge's Dist (net.minecraftforge.api.distmarker.Dist): the physical side a class or listener belongs to.
package net.minecraftforge.api.distmarker;

public enum Dist {
	CLIENT, DEDICATED_SERVER
}
