// Stand-in for Minecraft's GameType (net.minecraft.world.level.GameType): the game modes.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
	SURVIVAL,
	CREATIVE,
	SPECTATOR;

	/** updatePlayerAbilities: what each mode allows */
	public void m_46398_(Abilities abilities) {
		abilities.f_35936_ = this == CREATIVE || this == SPECTATOR;
		abilities.f_35937_ = this == CREATIVE;
		abilities.f_35934_ = this == CREATIVE || this == SPECTATOR;
		if (!abilities.f_35936_) {
			abilities.f_35935_ = false;
		} else if (this == SPECTATOR) {
			abilities.f_35935_ = true;
		}
	}
}
