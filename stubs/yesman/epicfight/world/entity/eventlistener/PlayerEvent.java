// Stand-in for Epic Fight's PlayerEvent: an event delivered to a player patch's skill listeners.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public abstract class PlayerEvent<T extends PlayerPatch<?>> {
	private final T playerpatch;
	private final boolean cancelable;
	private boolean canceled;

	public PlayerEvent(T playerpatch, boolean cancelable) {
		this.playerpatch = playerpatch;
		this.cancelable = cancelable;
	}

	public T getPlayerPatch() {
		return this.playerpatch;
	}

	public void setCanceled(boolean canceled) {
		if (this.cancelable) {
			this.canceled = canceled;
		}
	}

	public boolean isCanceled() {
		return this.canceled;
	}
}
