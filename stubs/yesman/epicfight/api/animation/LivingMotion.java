// Stand-in for Epic Fight's LivingMotion: a locomotion state (idle, walk, run ...) an animation can be bound to.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.utils.ExtendableEnum;
import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface LivingMotion extends ExtendableEnum {
	ExtendableEnumManager<LivingMotion> ENUM_MANAGER = new ExtendableEnumManager<>("living_motion");
}
