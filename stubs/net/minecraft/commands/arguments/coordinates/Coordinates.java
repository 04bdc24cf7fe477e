// Stand-in for Minecraft's Coordinates (net.minecraft.commands.arguments.coordinates.Coordinates): a parsed position argument.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
	/** getPosition(source) */
	Vec3 m_6955_(CommandSourceStack source);

}
