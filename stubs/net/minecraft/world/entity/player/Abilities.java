// Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player.Abilities): what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
	/** invulnerable, flying, mayfly, instabuild */
	public boolean f_35934_;
	public boolean f_35935_;
	public boolean f_35936_;
	public boolean f_35937_;
}
