// Stand-in for Minecraft's EntityArgument (net.minecraft.commands.arguments.EntityArgument): an entity target, read as a
// selector (@s, @p, @a, @e with type, limit and sort=nearest|furthest) or a player name, resolved in the source's level.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityArgument implements ArgumentType<Function<CommandSourceStack, List<Entity>>> {
	private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType(CommandSourceStack.translatable("argument.entity.notfound.entity", "No entity was found"));
	private static final SimpleCommandExceptionType TOO_MANY = new SimpleCommandExceptionType(CommandSourceStack.translatable("argument.entity.toomany", "Only one entity is allowed, but the provided selector allows more than one"));
	private final boolean single;

	private EntityArgument(boolean single) {
		this.single = single;
	}

	/** entity() */
	public static EntityArgument m_91449_() {
		return new EntityArgument(true);
	}

	/** entities() */
	public static EntityArgument m_91460_() {
		return new EntityArgument(false);
	}

	@Override
	public Function<CommandSourceStack, List<Entity>> parse(StringReader reader) throws CommandSyntaxException {
		// A name is matched only against players in the source's level, and no UUID is accepted;
		// Minecraft searches the whole server's player list.
		if (!reader.canRead() || reader.peek() != '@') {
			String name = reader.readUnquotedString();
			return source -> {
				List<Entity> found = new ArrayList<>();
				source.m_81372_().m_6907_().stream().filter(player -> player.m_7755_().getString().equals(name)).forEach(found::add);
				return found;
			};
		}
		reader.skip();
		char kind = reader.read();
		ResourceLocation type = null;
		// Any selector letter other than s, p or e, r included, lists all players with no limit;
		// Minecraft gives @r one random player and rejects unknown letters.
		int limit = kind == 's' || kind == 'p' ? 1 : Integer.MAX_VALUE;
		boolean furthest = false;
		if (reader.canRead() && reader.peek() == '[') {
			reader.skip();
			while (reader.canRead() && reader.peek() != ']') {
				String key = reader.readUnquotedString();
				reader.expect('=');
				String value = reader.readUnquotedString();
				switch (key) {
					case "type" -> type = ResourceLocation.parse(value.contains(":") || !reader.canRead() || reader.peek() != ':' ? value : value + ":" + readRest(reader));
					case "limit" -> limit = Integer.parseInt(value);
					case "sort" -> furthest = value.equals("furthest");
					default -> throw new SimpleCommandExceptionType(CommandSourceStack.translatable("argument.entity.options.unknown", "Unknown option '" + key + "'")).createWithContext(reader);
				}
				if (reader.canRead() && reader.peek() == ',') {
					reader.skip();
				}
			}
			reader.expect(']');
		}
		if (this.single && limit > 1) {
			throw TOO_MANY.createWithContext(reader);
		}
		final ResourceLocation typeId = type;
		final int max = limit;
		final boolean reversed = furthest;
		return source -> {
			Vec3 origin = source.m_81371_();
			List<Entity> found = new ArrayList<>();
			if (kind == 's') {
				if (source.m_81373_() != null) {
					found.add(source.m_81373_());
				}
				return found;
			}
			Iterable<? extends Entity> candidates = kind == 'e' ? source.m_81372_().m_8583_() : source.m_81372_().m_6907_();
			for (Entity entity : candidates) {
				if (entity.m_6084_() && (typeId == null || typeId.equals(ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_())))) {
					found.add(entity);
				}
			}
			Comparator<Entity> nearest = Comparator.comparingDouble(e -> e.m_20182_().m_82557_(origin));
			// Every selector is sorted nearest first unless sort=furthest; Minecraft leaves @a and
			// @e in arbitrary order by default.
			found.sort(reversed ? nearest.reversed() : nearest);
			return found.subList(0, Math.min(max, found.size()));
		};
	}

	private static String readRest(StringReader reader) {
		reader.skip();
		return reader.readUnquotedString();
	}

	/** getEntity(context, name) */
	public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		Collection<? extends Entity> entities = m_91461_(context, name);
		if (entities.size() > 1) {
			throw TOO_MANY.create();
		}
		return entities.iterator().next();
	}

	/** getEntities(context, name): at least one */
	@SuppressWarnings("unchecked")
	public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
		List<Entity> entities = ((Function<CommandSourceStack, List<Entity>>) context.getArgument(name, Function.class)).apply(context.getSource());
		if (entities.isEmpty()) {
			throw NO_ENTITY.create();
		}
		return entities;
	}
}
