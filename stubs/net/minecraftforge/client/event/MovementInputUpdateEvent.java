// Stand-in for Forge's MovementInputUpdateEvent (net.minecraftforge.client.event.MovementInputUpdateEvent): the local
// player's movement input was read from the keys; listeners may change it before it moves the player.
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MovementInputUpdateEvent extends PlayerEvent {
	/**
	 * The input is dropped; Forge offers getInput.
	 */
	public MovementInputUpdateEvent(Player player, Input input) {
		super(player);
	}
}
