/*
 * Registers one permission-gated command tree and runs its three branches on the server. One sends
 * a slash effect as an SPEffekSlash packet, one sends a named BSEffek effect to each player in the
 * source's level list, and one raises the spirit level kept by BloodSeekerInnateSkill. Brigadier
 * parses and range-checks the arguments before any handler runs. Each handler returns 1 when it
 * sends feedback and 0 when it reports an error.
 */
package com.welvotec.bloodseeker.command;

import com.welvotec.bloodseeker.client.effeks.BSEffek;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPEffekSlash;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Forge subscribes the static register method to the FORGE bus, so the tree is built each time
 * RegisterCommandsEvent fires.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerCommands {
    private BloodSeekerCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The requires check sits on the root literal, so it gates every subcommand below it.
        event.getDispatcher().register(Commands.m_82127_("bloodseeker")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("spirit")
                        .then(Commands.m_82127_("up")
                                .executes(context -> increaseSpiritLevel(context.getSource()))))
                .then(Commands.m_82127_("effek")
                        .then(Commands.m_82127_("bs_slash")
                                .then(Commands.m_82129_("rx", FloatArgumentType.floatArg())
                                        .then(Commands.m_82129_("rz", FloatArgumentType.floatArg())
                                                .executes(context -> playSlash(
                                                        context.getSource(),
                                                        FloatArgumentType.getFloat(context, "rx"),
                                                        FloatArgumentType.getFloat(context, "rz"))))))
                        .then(Commands.m_82129_("effect", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(BSEffek.names(), builder))
                                .then(Commands.m_82129_("radius", FloatArgumentType.floatArg(0.01F, 128.0F))
                                        .executes(context -> playEffek(context.getSource(),
                                                StringArgumentType.getString(context, "effect"),
                                                FloatArgumentType.getFloat(context, "radius"),
                                                context.getSource().m_81371_()))
                                        .then(Commands.m_82129_("position", Vec3Argument.m_120841_())
                                                .executes(context -> playEffek(context.getSource(),
                                                        StringArgumentType.getString(context, "effect"),
                                                        FloatArgumentType.getFloat(context, "radius"),
                                                        Vec3Argument.m_120844_(context, "position")))))))
        );
    }

    private static int playSlash(CommandSourceStack source, float rxDegrees, float rzDegrees) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // rx and rz go out unchanged, in degrees, through sendToTrackingAndSelf, tagged with the
        // player's m_19879_() value.
        BloodSeekerNetwork.sendToTrackingAndSelf(player, new SPEffekSlash(player.m_19879_(), rxDegrees, rzDegrees));
        // Locale.ROOT fixes the decimal separator, so an rx of 45.5 prints as "45.50" whatever the
        // server's default locale.
        source.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                "Played bloodseeker:bs_slash with rx %.2f° and rz %.2f°", rxDegrees, rzDegrees)),
                false);
        return 1;
    }

    private static int playEffek(CommandSourceStack source, String effectName, float radius, Vec3 position) {
        BSEffek.Type effect = BSEffek.resolve(effectName).orElse(null);
        if (effect == null) {
            // The error lists every name from BSEffek.names() so the sender can correct the input,
            // and returning 0 marks the command as failed with nothing sent.
            source.m_81352_(Component.m_237113_("Unknown effect '" + effectName + "'. Available: " + String.join(", ", BSEffek.names())));
            return 0;
        }

        // All players in the list receive the same coordinates and radius, and their distance from
        // the position is not checked here.
        for (ServerPlayer player : source.m_81372_().m_6907_()) {
            BSEffek.sendToPlayer(effect, player, position.f_82479_, position.f_82480_, position.f_82481_, radius);
        }
        source.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                "Played %s with radius %.2f at %.2f %.2f %.2f",
                effect.effekId(), radius, position.f_82479_, position.f_82480_, position.f_82481_)), false);
        return 1;
    }

    /**
     * Needs an Epic Fight patch and a BloodSeekerInnateSkill in the weapon-innate slot, and if
     * either is missing it returns 0 with no state changed.
     */
    private static int increaseSpiritLevel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (playerPatch == null) {
            source.m_81352_(Component.m_237113_("???? Epic Fight ?????"));
            return 0;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (!(container.getSkill() instanceof BloodSeekerInnateSkill skill)) {
            source.m_81352_(Component.m_237113_("?????????"));
            return 0;
        }

        // increaseSpiritLevel changes the container and returns the resulting level, whose
        // translation key is appended to the feedback.
        BloodSeekerInnateSkill.SpiritLevel level = skill.increaseSpiritLevel(container);
        source.m_288197_(() -> Component.m_237113_("???????? ").m_7220_(Component.m_237115_(level.translationKey())), false);
        return 1;
    }
}
