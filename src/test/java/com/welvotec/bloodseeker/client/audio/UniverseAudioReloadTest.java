/*
 * Registers UniverseAudioCommands on its own Brigadier dispatcher and runs reload against it. The
 * command must return 0 and journal exactly one refusal line.
 */
package com.welvotec.bloodseeker.client.audio;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;

import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;

import org.junit.jupiter.api.Test;

import standin.Journal;

/** No host here: no config has been loaded yet in this JVM. */
class UniverseAudioReloadTest {
	@Test
	void reloadBeforeAnyClientConfigIsRefused() throws Exception {
		CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
		UniverseAudioCommands.register(new RegisterClientCommandsEvent(dispatcher, new CommandBuildContext() {
		}));
		// Permission level 4 and the name Dev; the reply is checked through the Journal, not
		// through this source.
		CommandSourceStack source = new CommandSourceStack(message -> { }, Vec3.f_82478_, Vec2.f_82462_, null, 4,
				"Dev", Component.m_237113_("Dev"), null, null);
		// Refusal is a result of 0, not an exception.
		assertEquals(0, dispatcher.execute("bloodseeker_audio reload", source));
		assertEquals(List.of("Universe audio error: client config not loaded"), Journal.of("chat"));
	}
}
