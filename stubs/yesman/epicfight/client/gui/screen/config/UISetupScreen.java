// Stand-in for Epic Fight's UISetupScreen: the screen for arranging Epic Fight's HUD.
package yesman.epicfight.client.gui.screen.config;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class UISetupScreen extends Screen {
	public UISetupScreen() {
		super(Component.m_237115_("gui.epicfight.ui_setup"));
	}
}
