// Stand-in for Minecraft's /effect (net.minecraft.server.commands.EffectCommands): `effect give <targets> <effect> [seconds]
// [amplifier]` adds a mob effect to each living target (30 seconds by default).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public class EffectCommands {
	private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(CommandSourceStack.translatable("commands.effect.give.failed", "Unable to apply this effect (target is either immune to effects, or has something stronger)"));
	private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> CommandSourceStack.translatable("effect.effectNotFound", "Unknown effect: %s", id));

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Only `give` exists here, without `infinite` or hideParticles; Minecraft's /effect also
		// has `clear` and those options.
		dispatcher.register(Commands.m_82127_("effect").requires(source -> source.m_6761_(2)).then(Commands.m_82127_("give")
				.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
						.then(Commands.m_82129_("effect", ResourceLocationArgument.m_106984_())
								.executes(context -> give(context.getSource(), EntityArgument.m_91461_(context, "targets"), ResourceLocationArgument.m_107011_(context, "effect"), 30, 0))
								.then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 1000000))
										.executes(context -> give(context.getSource(), EntityArgument.m_91461_(context, "targets"), ResourceLocationArgument.m_107011_(context, "effect"), IntegerArgumentType.getInteger(context, "seconds"), 0))
										.then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255))
												.executes(context -> give(context.getSource(), EntityArgument.m_91461_(context, "targets"), ResourceLocationArgument.m_107011_(context, "effect"), IntegerArgumentType.getInteger(context, "seconds"), IntegerArgumentType.getInteger(context, "amplifier")))))))));
	}

	private static int give(CommandSourceStack source, Collection<? extends Entity> targets, ResourceLocation id, int seconds, int amplifier) throws CommandSyntaxException {
		if (!ForgeRegistries.MOB_EFFECTS.containsKey(id)) {
			throw UNKNOWN.create(id);
		}
		MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(id);
		Component name = Component.m_237115_("effect." + id.m_135827_() + "." + id.m_135815_());
		int count = 0;
		for (Entity target : targets) {
			// Seconds are always multiplied by 20 here, while Minecraft reads the given number as
			// ticks for instant effects and defaults those to 1 tick rather than 30 seconds.
			if (target instanceof LivingEntity living && living.m_147207_(new MobEffectInstance(effect, seconds * 20, amplifier), source.m_81373_())) {
				count++;
			}
		}
		if (count == 0) {
			throw FAILED.create();
		}
		int given = count;
		Entity only = targets.iterator().next();
		// The multiple-target message counts only the targets that took the effect; Minecraft's
		// counts all targets.
		source.m_288197_(() -> targets.size() == 1 ? CommandSourceStack.translatable("commands.effect.give.success.single", "Applied effect %s to %s", name, only.m_7755_())
				: CommandSourceStack.translatable("commands.effect.give.success.multiple", "Applied effect %s to %s targets", name, given), true);
		return count;
	}
}
