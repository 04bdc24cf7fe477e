// Stand-in for Minecraft's /summon (net.minecraft.server.commands.SummonCommand): `summon <entity> [pos]`.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class SummonCommand {
	private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(CommandSourceStack.translatable("commands.summon.failed", "Unable to summon entity"));

	/** register */
	public static void m_138816_(CommandDispatcher<CommandSourceStack> dispatcher) {
		// There is no NBT argument here; Minecraft's /summon also takes one and rejects positions
		// outside the world's spawnable bounds.
		dispatcher.register(Commands.m_82127_("summon").requires(source -> source.m_6761_(2))
				.then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
						.executes(context -> spawn(context.getSource(), ResourceLocationArgument.m_107011_(context, "entity"), context.getSource().m_81371_()))
						.then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
								.executes(context -> spawn(context.getSource(), ResourceLocationArgument.m_107011_(context, "entity"), Vec3Argument.m_120844_(context, "pos"))))));
	}

	private static int spawn(CommandSourceStack source, ResourceLocation id, Vec3 pos) throws CommandSyntaxException {
		EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
		// An unknown id ends in the generic failure here, and mobs skip the spawn setup, such as
		// random equipment, that Minecraft gives them when no NBT is given.
		Entity entity = type == null || !ForgeRegistries.ENTITY_TYPES.containsKey(id) ? null : type.m_20615_(source.m_81372_());
		if (entity == null) {
			throw FAILED.create();
		}
		entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entity.m_146908_(), entity.m_146909_());
		if (!source.m_81372_().m_7967_(entity)) {
			throw FAILED.create();
		}
		source.m_288197_(() -> CommandSourceStack.translatable("commands.summon.success", "Summoned new %s", entity.m_7755_()), true);
		return 1;
	}
}
