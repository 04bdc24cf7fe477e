// Stand-in for Minecraft's Input (net.minecraft.client.player.Input): the local player's movement input for one tick.
package net.minecraft.client.player;

public class Input {
	public float f_108566_;
	public float f_108567_;
	public boolean f_108568_;
	public boolean f_108569_;
	public boolean f_108570_;
	public boolean f_108571_;
	public boolean f_108572_;
	public boolean f_108573_;

	// tick(isSneaking, sneakingSpeedMultiplier)
	public void m_214106_(boolean isSneaking, float sneakingSpeedMultiplier) {
	}
}
