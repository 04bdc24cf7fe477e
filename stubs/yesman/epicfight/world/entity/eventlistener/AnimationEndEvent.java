// Stand-in for Epic Fight's AnimationEndEvent: a player patch's animation ended (finished or was interrupted).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AnimationEndEvent extends PlayerEvent<PlayerPatch<?>> {
	private final StaticAnimation animation;

	public AnimationEndEvent(PlayerPatch<?> playerpatch, StaticAnimation animation) {
		super(playerpatch, false);
		this.animation = animation;
	}

	public StaticAnimation getAnimation() {
		return this.animation;
	}
}
