// Stand-in for Epic Fight's UpdatePlayerMotionEvent: posted on the game bus when a client player's living motion is chosen; listeners may replace it.
package yesman.epicfight.api.client.forgeevent;

import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

public abstract class UpdatePlayerMotionEvent extends Event {
	private final AbstractClientPlayerPatch<?> playerpatch;
	private LivingMotion motion;

	public UpdatePlayerMotionEvent(AbstractClientPlayerPatch<?> playerpatch, LivingMotion motion) {
		this.playerpatch = playerpatch;
		this.motion = motion;
	}

	public AbstractClientPlayerPatch<?> getPlayerPatch() {
		return this.playerpatch;
	}

	public LivingMotion getMotion() {
		return this.motion;
	}

	public void setMotion(LivingMotion motion) {
		this.motion = motion;
	}

	public static class BaseLayer extends UpdatePlayerMotionEvent {
		public BaseLayer(AbstractClientPlayerPatch<?> playerpatch, LivingMotion motion) {
			super(playerpatch, motion);
		}
	}

	public static class CompositeLayer extends UpdatePlayerMotionEvent {
		public CompositeLayer(AbstractClientPlayerPatch<?> playerpatch, LivingMotion motion) {
			super(playerpatch, motion);
		}
	}
}
