// Stand-in for Forge's ScreenEvent (net.minecraftforge.client.event.ScreenEvent): a screen opens or closes.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import javax.annotation.Nullable;

public abstract class ScreenEvent extends Event {
	/** Cancel to keep the current screen. */
	@Cancelable
	public static class Opening extends ScreenEvent {
		private final Screen newScreen;

		/**
		 * Forge keeps currentScreen too, and has setNewScreen.
		 */
		public Opening(@Nullable Screen currentScreen, Screen screen) {
			this.newScreen = screen;
		}

		public Screen getNewScreen() {
			return this.newScreen;
		}
	}

	public static class Closing extends ScreenEvent {
		public Closing(Screen screen) {
		}
	}
}
