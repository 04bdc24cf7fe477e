package com.welvotec.bloodseeker.api.skill;

import java.util.List;

import yesman.epicfight.api.utils.ExtendableEnum;
import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface ComboType extends ExtendableEnum {
	/**
	 * Shared registry for all combo types, including ones added outside this interface.
	 */
	ExtendableEnumManager<ComboType> ENUM_MANAGER = new ExtendableEnumManager<>("combo_type");
	
	public List<ComboType> getSubTypes();

	/**
	 * The number of ticks of the window for composite inputs.
	 */
	default int getCompositeWindowTicks() {
		// Inputs arriving within 3 ticks of each other count as one composite input unless a type
		// overrides this.
		return 3;
	}
}
