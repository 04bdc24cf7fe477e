/*
 * Registers the client-side bloodseeker_audio command tree and keeps a handle on the loaded client
 * config, so the tree can change or reload the audio input settings. The outer class listens on
 * the default Forge bus for command registration. ConfigEvents listens on the mod bus and records
 * the ModConfig whose spec is BloodSeekerClientConfig.SPEC, and reload depends on that record
 * existing. Every setting change or reload ends with UniverseAudioManager.refreshInputs, so
 * capture follows the stored values.
 */
package com.welvotec.bloodseeker.client.audio;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT)
public final class UniverseAudioCommands {
    /**
     * Only ConfigEvents sets this field; it stays null until a matching config event arrives.
     */
    private static ModConfig clientConfig;

    private UniverseAudioCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        // The bare command and the status subcommand both print the status, while reload rereads
        // the config file.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("bloodseeker_audio")
            .executes(context -> status(context.getSource()))
            .then(Commands.m_82127_("status")
                .executes(context -> status(context.getSource())))
            .then(Commands.m_82127_("reload")
                .executes(context -> reload(context.getSource())));
        // Each channel gets on, off and toggle subcommands bound to one boolean setting.
        addChannel(root, "game", BloodSeekerClientConfig.UNIVERSE_GAME_AUDIO);
        addChannel(root, "system", BloodSeekerClientConfig.UNIVERSE_SYSTEM_AUDIO);
        addChannel(root, "microphone", BloodSeekerClientConfig.UNIVERSE_MICROPHONE_AUDIO);
        event.getDispatcher().register(root);
    }

    private static void addChannel(
        LiteralArgumentBuilder<CommandSourceStack> root,
        String name,
        ForgeConfigSpec.BooleanValue value
    ) {
        // Toggle reads the setting's value when the command runs, not when the tree is built.
        root.then(Commands.m_82127_(name)
            .then(Commands.m_82127_("on")
                .executes(context -> set(context.getSource(), name, value, true)))
            .then(Commands.m_82127_("off")
                .executes(context -> set(context.getSource(), name, value, false)))
            .then(Commands.m_82127_("toggle")
                .executes(context -> set(context.getSource(), name, value, !value.get()))));
    }

    private static int set(
        CommandSourceStack source,
        String name,
        ForgeConfigSpec.BooleanValue value,
        boolean enabled
    ) {
        try {
            // The order matters: the value is set, persisted through save, and only then are
            // inputs refreshed so they see the new value.
            value.set(enabled);
            BloodSeekerClientConfig.SPEC.save();
            UniverseAudioManager.refreshInputs();
            source.m_288197_(
                () -> Component.m_237110_("message.bloodseeker.audio.changed", name, enabled),
                false
            );
            return 1;
        } catch (RuntimeException exception) {
            source.m_81352_(Component.m_237110_(
                "message.bloodseeker.audio.error",
                exception.getMessage()
            ));
            return 0;
        }
    }

    private static int status(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_(UniverseAudioManager.status()), false);
        return 1;
    }

    private static int reload(CommandSourceStack source) {
        try {
            // Reload needs both a recorded ModConfig and file-backed data; otherwise it fails with
            // a fixed message and changes nothing.
            if (clientConfig == null
                || !(clientConfig.getConfigData() instanceof CommentedFileConfig file)) {
                source.m_81352_(Component.m_237110_(
                    "message.bloodseeker.audio.error", "client config not loaded"
                ));
                return 0;
            }
            // Rereads the file, rebinds the spec to it and reruns afterReload before refreshing
            // inputs, so values edited on disk take effect without a restart.
            file.load();
            BloodSeekerClientConfig.SPEC.setConfig(file);
            BloodSeekerClientConfig.SPEC.afterReload();
            UniverseAudioManager.refreshInputs();
            source.m_288197_(
                () -> Component.m_237115_("message.bloodseeker.audio.reloaded"),
                false
            );
            // Ends by showing the new status, whose result of 1 becomes the command's result.
            return status(source);
        } catch (RuntimeException exception) {
            source.m_81352_(Component.m_237110_(
                "message.bloodseeker.audio.error",
                exception.getMessage()
            ));
            return 0;
        }
    }

    @Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ConfigEvents {
        private ConfigEvents() {
        }

        @SubscribeEvent
        public static void loaded(ModConfigEvent.Loading event) {
            remember(event.getConfig());
        }

        @SubscribeEvent
        public static void reloaded(ModConfigEvent.Reloading event) {
            remember(event.getConfig());
        }

        private static void remember(ModConfig config) {
            // Only the client spec is kept and other configs are ignored; afterReload runs on both
            // the initial load and later file reloads.
            if (config.getSpec() == BloodSeekerClientConfig.SPEC) {
                clientConfig = config;
                BloodSeekerClientConfig.SPEC.afterReload();
            }
        }
    }
}
