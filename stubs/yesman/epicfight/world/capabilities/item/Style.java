// Stand-in for Epic Fight's Style: how a weapon is held (one hand, two hands, sheathed ...), an extendable enum.
package yesman.epicfight.world.capabilities.item;

import yesman.epicfight.api.utils.ExtendableEnum;
import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface Style extends ExtendableEnum {
	ExtendableEnumManager<Style> ENUM_MANAGER = new ExtendableEnumManager<>("style");
}
