// Stand-in for Minecraft's ResourceLocationArgument (net.minecraft.commands.arguments.ResourceLocationArgument): a `ns:path` id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.ResourceLocationException;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
	private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(CommandSourceStack.translatable("argument.id.invalid", "Invalid ID"));

	/** id() */
	public static ResourceLocationArgument m_106984_() {
		return new ResourceLocationArgument();
	}

	/** getId(context, name) */
	public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
		return context.getArgument(name, ResourceLocation.class);
	}

	@Override
	public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
		int start = reader.getCursor();
		// Reads up to the next space, not only id characters as Minecraft's reader does, so
		// trailing text makes the id invalid.
		while (reader.canRead() && reader.peek() != ' ') {
			reader.skip();
		}
		try {
			return ResourceLocation.parse(reader.getString().substring(start, reader.getCursor()));
		} catch (ResourceLocationException e) {
			reader.setCursor(start);
			throw INVALID.createWithContext(reader);
		}
	}
}
