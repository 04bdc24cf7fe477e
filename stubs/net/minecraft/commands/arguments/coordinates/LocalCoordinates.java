// Stand-in for Minecraft's LocalCoordinates (net.minecraft.commands.arguments.coordinates.LocalCoordinates): `^left ^up ^forwards`
// relative to where the source looks, with Minecraft's formula.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class LocalCoordinates implements Coordinates {
	private final double left;
	private final double up;
	private final double forwards;

	public LocalCoordinates(double left, double up, double forwards) {
		this.left = left;
		this.up = up;
		this.forwards = forwards;
	}

	@Override
	public Vec3 m_6955_(CommandSourceStack source) {
		Vec2 rotation = source.m_81376_();
		// Starts from the source position; Minecraft starts from the source's anchor, which is its
		// feet by default.
		Vec3 origin = source.m_81371_();
		float rad = (float) Math.PI / 180.0F;
		float yawCos = Mth.m_14089_((rotation.f_82471_ + 90.0F) * rad);
		float yawSin = Mth.m_14031_((rotation.f_82471_ + 90.0F) * rad);
		float pitchCos = Mth.m_14089_(-rotation.f_82470_ * rad);
		float pitchSin = Mth.m_14031_(-rotation.f_82470_ * rad);
		float upPitchCos = Mth.m_14089_((-rotation.f_82470_ + 90.0F) * rad);
		float upPitchSin = Mth.m_14031_((-rotation.f_82470_ + 90.0F) * rad);
		Vec3 forward = new Vec3(yawCos * pitchCos, pitchSin, yawSin * pitchCos);
		Vec3 upward = new Vec3(yawCos * upPitchCos, upPitchSin, yawSin * upPitchCos);
		Vec3 leftward = forward.m_82537_(upward).m_82490_(-1.0D);
		return origin.m_82520_(forward.f_82479_ * this.forwards + upward.f_82479_ * this.up + leftward.f_82479_ * this.left,
				forward.f_82480_ * this.forwards + upward.f_82480_ * this.up + leftward.f_82480_ * this.left,
				forward.f_82481_ * this.forwards + upward.f_82481_ * this.up + leftward.f_82481_ * this.left);
	}

	/** parse(reader) */
	public static LocalCoordinates m_119906_(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		double left = readDouble(reader, start);
		if (reader.canRead() && reader.peek() == ' ') {
			reader.skip();
			double up = readDouble(reader, start);
			if (reader.canRead() && reader.peek() == ' ') {
				reader.skip();
				return new LocalCoordinates(left, up, readDouble(reader, start));
			}
		}
		reader.setCursor(start);
		throw Vec3Argument.f_120834_.createWithContext(reader);
	}

	private static double readDouble(StringReader reader, int start) throws CommandSyntaxException {
		if (!reader.canRead()) {
			throw WorldCoordinate.f_120861_.createWithContext(reader);
		}
		if (reader.peek() != '^') {
			reader.setCursor(start);
			throw Vec3Argument.f_120835_.createWithContext(reader);
		}
		reader.skip();
		return reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0D;
	}
}
