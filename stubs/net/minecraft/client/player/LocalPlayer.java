// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): the player of this client; each tick its movement
// input is read from the keys (Forge's MovementInputUpdateEvent may change it) and drives its movement.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

import standin.Journal;

public class LocalPlayer extends AbstractClientPlayer {
	protected final Minecraft f_108619_;
	public Input f_108618_;

	public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection, GameProfile profile) {
		super(level, profile);
		this.f_108619_ = minecraft;
		this.f_108618_ = new KeyboardInput(minecraft.f_91066_);
	}

	// aiStep: input from the keys, sneaking and sprinting from it, then the living movement
	@Override
	public void m_8107_() {
		this.f_108618_.m_214106_(this.m_108635_(), 0.3F);
		MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, this.f_108618_));
		this.m_20260_(this.f_108618_.f_108573_);
		boolean forward = this.f_108618_.f_108567_ > 1.0E-5F;
		if (!this.m_20142_() && forward && !this.m_6047_() && this.f_108619_.f_91066_.f_92091_.m_90857_()) {
			this.m_6858_(true);
		}
		if (this.m_20142_() && !forward) {
			this.m_6858_(false);
		}
		this.f_20900_ = this.f_108618_.f_108566_;
		this.f_20902_ = this.f_108618_.f_108567_;
		this.f_20899_ = this.f_108618_.f_108572_;
		super.m_8107_();
	}

	// isMovingSlowly
	public boolean m_108635_() {
		// Crouching only; Minecraft also counts visual crawling.
		return this.m_6047_();
	}

	// displayClientMessage
	@Override
	public void m_5661_(Component message, boolean actionBar) {
		// Journaled, not shown in chat or the action bar.
		Journal.add("chat", (actionBar ? "[action bar] " : "") + message.getString());
	}
}
