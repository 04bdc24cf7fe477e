// Stand-in for Forge's InputEvent (net.minecraftforge.client.event.InputEvent): raw keyboard and mouse button input (GLFW codes).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
	/** A mouse button was pressed (action 1) or released (action 0); Pre before the game handles it, Post after. */
	public abstract static class MouseButton extends InputEvent {
		private final int button;
		private final int action;

		/**
		 * The modifiers are dropped here; Forge offers getModifiers.
		 */
		protected MouseButton(int button, int action, int modifiers) {
			this.button = button;
			this.action = action;
		}

		public int getButton() {
			return this.button;
		}

		public int getAction() {
			return this.action;
		}

		@Cancelable
		public static class Pre extends MouseButton {
			public Pre(int button, int action, int modifiers) {
				super(button, action, modifiers);
			}
		}

		public static class Post extends MouseButton {
			public Post(int button, int action, int modifiers) {
				super(button, action, modifiers);
			}
		}
	}

	/** A key was pressed (1), released (0) or repeated (2). */
	public static class Key extends InputEvent {
		private final int key;
		private final int action;

		/**
		 * The scanCode and modifiers are dropped here; Forge has getters.
		 */
		public Key(int key, int scanCode, int action, int modifiers) {
			this.key = key;
			this.action = action;
		}

		public int getKey() {
			return this.key;
		}

		public int getAction() {
			return this.action;
		}
	}
}
