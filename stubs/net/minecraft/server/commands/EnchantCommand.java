// Stand-in for Minecraft's /enchant (net.minecraft.server.commands.EnchantCommand): `enchant <targets> <enchantment> [level]`
// enchants each living target's main-hand item where the enchantment can enchant it and it holds no incompatible one.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantCommand {
	private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(CommandSourceStack.translatable("enchantment.unknown", "Unknown enchantment"));
	private static final DynamicCommandExceptionType ITEMLESS = new DynamicCommandExceptionType(name -> CommandSourceStack.translatable("commands.enchant.failed.itemless", "%s is not holding any item", name));
	private static final DynamicCommandExceptionType INCOMPATIBLE = new DynamicCommandExceptionType(name -> CommandSourceStack.translatable("commands.enchant.failed.incompatible", "%s cannot support that enchantment", name));
	private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(CommandSourceStack.translatable("commands.enchant.failed", "Nothing changed. Targets either have no item in their hands or the enchantment could not be applied"));

	/** register */
	public static void m_245722_(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("enchant").requires(source -> source.m_6761_(2))
				.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
						.then(Commands.m_82129_("enchantment", ResourceLocationArgument.m_106984_())
								.executes(context -> enchant(context.getSource(), EntityArgument.m_91461_(context, "targets"), ResourceLocationArgument.m_107011_(context, "enchantment"), 1))
								.then(Commands.m_82129_("level", IntegerArgumentType.integer(0))
										.executes(context -> enchant(context.getSource(), EntityArgument.m_91461_(context, "targets"), ResourceLocationArgument.m_107011_(context, "enchantment"), IntegerArgumentType.getInteger(context, "level")))))));
	}

	private static int enchant(CommandSourceStack source, Collection<? extends Entity> targets, ResourceLocation id, int level) throws CommandSyntaxException {
		Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.containsKey(id) ? ForgeRegistries.ENCHANTMENTS.getValue(id) : null;
		if (enchantment == null) {
			throw UNKNOWN.create();
		}
		int count = 0;
		for (Entity target : targets) {
			// A single non-living target ends in FAILED here; Minecraft fails with
			// commands.enchant.failed.entity instead.
			if (target instanceof LivingEntity living) {
				ItemStack stack = living.m_21205_();
				// an empty hand, then canEnchant and isCompatibleWith (no enchantment here names another incompatible, so only the same one is)
				if (stack.m_41619_()) {
					if (targets.size() == 1) {
						throw ITEMLESS.create(living.m_7755_().getString());
					}
				} else if (!enchantment.m_6081_(stack) || EnchantmentHelper.m_44831_(stack).containsKey(enchantment)) {
					if (targets.size() == 1) {
						throw INCOMPATIBLE.create(stack.m_41786_().getString());
					}
				} else {
					stack.m_41663_(enchantment, level);
					count++;
					if (targets.size() == 1) {
						// With several targets no success message is sent here; Minecraft sends
						// commands.enchant.success.multiple with the count.
						source.m_288197_(() -> CommandSourceStack.translatable("commands.enchant.success.single", "Applied enchantment %s to %s's item", enchantment.m_44700_(level), target.m_7755_()), true);
					}
				}
			}
		}
		if (count == 0) {
			throw FAILED.create();
		}
		return count;
	}
}
