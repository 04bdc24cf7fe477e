// Stand-in for Minecraft's Util (net.minecraft.Util): the game's clock helpers.
package net.minecraft;

public class Util {
	/** getMillis: a monotonic clock in milliseconds */
	public static long m_137550_() {
		return System.nanoTime() / 1000000L;
	}
}
