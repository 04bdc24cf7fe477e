// Stand-in for Forge's ScreenEvent (net.minecraftforge.client.event.ScreenEvent): a screen opens or closes.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import javax.annotation.Nullable;

public abstract class ScreenEvent extends Event {
	private final Screen screen;

	protected ScreenEvent(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return this.screen;
	}

	/** Cancel to keep the current screen; setNewScreen replaces the one being opened. */
	@Cancelable
	public static class Opening extends ScreenEvent {
		@Nullable
		private final Screen currentScreen;
		private Screen newScreen;

		public Opening(@Nullable Screen currentScreen, Screen screen) {
			super(screen);
			this.currentScreen = currentScreen;
			this.newScreen = screen;
		}

		@Nullable
		public Screen getCurrentScreen() {
			return this.currentScreen;
		}

		public Screen getNewScreen() {
			return this.newScreen;
		}

		public void setNewScreen(Screen newScreen) {
			this.newScreen = newScreen;
		}
	}

	public static class Closing extends ScreenEvent {
		public Closing(Screen screen) {
			super(screen);
		}
	}
}
