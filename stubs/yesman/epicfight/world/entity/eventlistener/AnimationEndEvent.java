// Stand-in for Epic Fight's AnimationEndEvent: a player patch's animation ended (finished or was interrupted).
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AnimationEndEvent extends PlayerEvent<PlayerPatch<?>> {
	private final StaticAnimation animation;
	private final boolean isEnd;

	public AnimationEndEvent(PlayerPatch<?> playerpatch, StaticAnimation animation, boolean isEnd) {
		super(playerpatch, false);
		this.animation = animation;
		this.isEnd = isEnd;
	}

	public StaticAnimation getAnimation() {
		return this.animation;
	}

	public boolean isEnd() {
		return this.isEnd;
	}
}
