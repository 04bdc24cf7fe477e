// Stand-in for Minecraft's Vec3Argument (net.minecraft.commands.arguments.coordinates.Vec3Argument): a `x y z` position argument
// (`~` relative to the source, `^` local to its view).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Coordinates> {
	/** ERROR_NOT_COMPLETE, ERROR_MIXED_TYPE */
	public static final SimpleCommandExceptionType f_120834_ = new SimpleCommandExceptionType(
			MutableComponent.m_237204_(new TranslatableContents("argument.pos3d.incomplete", "Incomplete (expected 3 coordinates)", new Object[0])));
	public static final SimpleCommandExceptionType f_120835_ = new SimpleCommandExceptionType(
			MutableComponent.m_237204_(new TranslatableContents("argument.pos.mixed", "Cannot mix world & local coordinates (everything must either use ^ or not)", new Object[0])));
	private final boolean centerCorrect;

	public Vec3Argument(boolean centerCorrect) {
		this.centerCorrect = centerCorrect;
	}

	/** vec3(): whole x and z numbers mean block centres */
	public static Vec3Argument m_120841_() {
		return new Vec3Argument(true);
	}

	/** getVec3(context, name) */
	public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
		return context.getArgument(name, Coordinates.class).m_6955_(context.getSource());
	}

	/**
	 * listSuggestions is not overridden, so no coordinates are suggested; Minecraft suggests
	 * relative or targeted ones.
	 */
	@Override
	public Coordinates parse(StringReader reader) throws CommandSyntaxException {
		return reader.canRead() && reader.peek() == '^' ? LocalCoordinates.m_119906_(reader) : WorldCoordinates.m_120887_(reader, this.centerCorrect);
	}
}
