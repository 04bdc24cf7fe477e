// Stand-in for Epic Fight's MoveCoordFunctions: how an action animation sets up its root-motion track.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class MoveCoordFunctions {
	/** Uses the clip's own root track unchanged. */
	public static final MoveCoordSetter RAW_COORD = (animation, entitypatch) -> {};

	private MoveCoordFunctions() {
	}

	@FunctionalInterface
	public interface MoveCoordSetter {
		void set(DynamicAnimation animation, LivingEntityPatch<?> entitypatch);
	}
}
