// Stand-in for Minecraft's /damage (net.minecraft.server.commands.DamageCommand): `damage <target> <amount> [by <entity>]`;
// with an attacker the damage is that mob's (or player's) attack.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageCommand {
	private static final SimpleCommandExceptionType INVULNERABLE = new SimpleCommandExceptionType(CommandSourceStack.translatable("commands.damage.invulnerable", "Target is invulnerable to the given damage type"));

	/** register */
	public static void m_269551_(CommandDispatcher<CommandSourceStack> dispatcher) {
		// There is no damage type argument here, and `by` follows the amount directly; Minecraft's
		// /damage takes a damage type before `by`, so this form is not valid there.
		dispatcher.register(Commands.m_82127_("damage").requires(source -> source.m_6761_(2))
				.then(Commands.m_82129_("target", EntityArgument.m_91449_())
						.then(Commands.m_82129_("amount", FloatArgumentType.floatArg(0.0F))
								.executes(context -> damage(context.getSource(), EntityArgument.m_91452_(context, "target"), FloatArgumentType.getFloat(context, "amount"), null))
								.then(Commands.m_82127_("by").then(Commands.m_82129_("entity", EntityArgument.m_91449_())
										.executes(context -> damage(context.getSource(), EntityArgument.m_91452_(context, "target"), FloatArgumentType.getFloat(context, "amount"), EntityArgument.m_91452_(context, "entity"))))))));
	}

	private static int damage(CommandSourceStack source, Entity target, float amount, Entity attacker) throws CommandSyntaxException {
		// A non-living attacker gets generic damage here, where Minecraft would use the given
		// damage type.
		DamageSource damage = attacker instanceof Player player ? target.m_269291_().m_269075_(player)
				: attacker instanceof LivingEntity mob ? target.m_269291_().m_269333_(mob) : target.m_269291_().m_269425_();
		if (!target.m_6469_(damage, amount)) {
			throw INVULNERABLE.create();
		}
		source.m_288197_(() -> CommandSourceStack.translatable("commands.damage.success", "Applied %s damage to %s", amount, target.m_7755_()), true);
		return 1;
	}
}
