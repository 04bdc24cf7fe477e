// Stand-in for Minecraft's KeyboardInput (net.minecraft.client.player.KeyboardInput): movement input read from the movement keys.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class KeyboardInput extends Input {
	private final Options f_108578_;

	public KeyboardInput(Options options) {
		this.f_108578_ = options;
	}

	@Override
	public void m_214106_(boolean isSneaking, float sneakingSpeedMultiplier) {
		this.f_108568_ = this.f_108578_.f_92085_.m_90857_();
		this.f_108569_ = this.f_108578_.f_92087_.m_90857_();
		this.f_108570_ = this.f_108578_.f_92086_.m_90857_();
		this.f_108571_ = this.f_108578_.f_92088_.m_90857_();
		this.f_108567_ = this.f_108568_ == this.f_108569_ ? 0.0F : this.f_108568_ ? 1.0F : -1.0F;
		this.f_108566_ = this.f_108570_ == this.f_108571_ ? 0.0F : this.f_108570_ ? 1.0F : -1.0F;
		this.f_108572_ = this.f_108578_.f_92089_.m_90857_();
		this.f_108573_ = this.f_108578_.f_92090_.m_90857_();
		if (isSneaking) {
			this.f_108566_ *= sneakingSpeedMultiplier;
			this.f_108567_ *= sneakingSpeedMultiplier;
		}
	}
}
