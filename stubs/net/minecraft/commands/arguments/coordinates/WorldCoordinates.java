// Stand-in for Minecraft's WorldCoordinates (net.minecraft.commands.arguments.coordinates.WorldCoordinates): `x y z` in world axes.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class WorldCoordinates implements Coordinates {
	private final WorldCoordinate x;
	private final WorldCoordinate y;
	private final WorldCoordinate z;

	public WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Vec3 m_6955_(CommandSourceStack source) {
		Vec3 origin = source.m_81371_();
		return new Vec3(this.x.m_120867_(origin.f_82479_), this.y.m_120867_(origin.f_82480_), this.z.m_120867_(origin.f_82481_));
	}

	/** parseDouble(reader, centerCorrect): y is never centred */
	public static WorldCoordinates m_120887_(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
		int start = reader.getCursor();
		WorldCoordinate x = WorldCoordinate.m_120871_(reader, centerCorrect);
		if (reader.canRead() && reader.peek() == ' ') {
			reader.skip();
			WorldCoordinate y = WorldCoordinate.m_120871_(reader, false);
			if (reader.canRead() && reader.peek() == ' ') {
				reader.skip();
				return new WorldCoordinates(x, y, WorldCoordinate.m_120871_(reader, centerCorrect));
			}
		}
		reader.setCursor(start);
		throw Vec3Argument.f_120834_.createWithContext(reader);
	}
}
