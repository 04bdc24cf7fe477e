// Stand-in for Forge's FMLEnvironment (net.minecraftforge.fml.loading.FMLEnvironment): the physical side this JVM runs.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
	// Set by the host (single player runs the CLIENT dist); final in Forge.
	public static Dist dist = Dist.CLIENT;
	public static boolean production = false;
}
