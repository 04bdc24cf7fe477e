// Stand-in for Minecraft's PauseScreen (net.minecraft.client.gui.screens.PauseScreen): the game menu that Escape opens; it pauses the game.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
	public PauseScreen(boolean showPauseMenu) {
		super(Component.m_237115_("menu.game"));
	}
}
