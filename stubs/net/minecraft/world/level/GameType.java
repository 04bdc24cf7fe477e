// Stand-in for Minecraft's GameType (net.minecraft.world.level.GameType): the game modes.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
	SURVIVAL("survival"),
	CREATIVE("creative"),
	ADVENTURE("adventure"),
	SPECTATOR("spectator");

	private final String name;

	GameType(String name) {
		this.name = name;
	}

	/** getName */
	public String m_46405_() {
		return this.name;
	}

	/** updatePlayerAbilities: what each mode allows */
	public void m_46398_(Abilities abilities) {
		abilities.f_35936_ = this == CREATIVE || this == SPECTATOR;
		abilities.f_35937_ = this == CREATIVE;
		abilities.f_35934_ = this == CREATIVE || this == SPECTATOR;
		abilities.f_35938_ = this != ADVENTURE && this != SPECTATOR;
		if (!abilities.f_35936_) {
			abilities.f_35935_ = false;
		} else if (this == SPECTATOR) {
			abilities.f_35935_ = true;
		}
	}

}
