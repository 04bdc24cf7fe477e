// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens.Screen): an open menu with a title.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	protected final Component f_96539_;
	protected Minecraft f_96541_;
	public int f_96543_;
	public int f_96544_;

	protected Screen(Component title) {
		this.f_96539_ = title;
	}

	// getTitle
	public Component m_96636_() {
		return this.f_96539_;
	}

	// init(minecraft, width, height)
	public final void m_6575_(Minecraft minecraft, int width, int height) {
		// Only the size and client are stored; vanilla also rebuilds the widgets.
		this.f_96541_ = minecraft;
		this.f_96543_ = width;
		this.f_96544_ = height;
	}

	// render
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
	}

	// onClose
	public void m_7379_() {
		this.f_96541_.m_91152_(null);
	}

	// isPauseScreen
	public boolean m_7043_() {
		return true;
	}

	// removed
	public void m_7861_() {
	}
}
