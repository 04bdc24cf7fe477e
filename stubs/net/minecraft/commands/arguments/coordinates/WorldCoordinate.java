// Stand-in for Minecraft's WorldCoordinate (net.minecraft.commands.arguments.coordinates.WorldCoordinate): one axis, absolute or `~` relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

public class WorldCoordinate {
	/** ERROR_EXPECTED_DOUBLE */
	public static final SimpleCommandExceptionType f_120861_ = new SimpleCommandExceptionType(
			MutableComponent.m_237204_(new TranslatableContents("argument.pos.missing.double", "Expected a coordinate", new Object[0])));
	private final boolean relative;
	private final double value;

	public WorldCoordinate(boolean relative, double value) {
		this.relative = relative;
		this.value = value;
	}

	/** get(origin) */
	public double m_120867_(double origin) {
		return this.relative ? this.value + origin : this.value;
	}

	/** parseDouble(reader, centerCorrect): a whole absolute number gets +0.5 when centerCorrect */
	public static WorldCoordinate m_120871_(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
		if (reader.canRead() && reader.peek() == '^') {
			throw Vec3Argument.f_120835_.createWithContext(reader);
		}
		if (!reader.canRead()) {
			throw f_120861_.createWithContext(reader);
		}
		boolean relative = reader.peek() == '~';
		if (relative) {
			reader.skip();
		}
		int start = reader.getCursor();
		double value = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0D;
		String text = reader.getString().substring(start, reader.getCursor());
		if (relative && text.isEmpty()) {
			return new WorldCoordinate(true, 0.0D);
		}
		if (!text.contains(".") && !relative && centerCorrect) {
			value += 0.5D;
		}
		return new WorldCoordinate(relative, value);
	}

}
