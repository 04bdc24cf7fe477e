// Stand-in for Epic Fight's Condition: a data-driven predicate on a target, read from and written to NBT.
package yesman.epicfight.data.conditions;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;

public interface Condition<T> {
	Condition<T> read(CompoundTag tag);

	CompoundTag serializePredicate();

	boolean predicate(T target);

	/** The editors the condition screen shows for the condition's parameters. */
	List<ParameterEditor> getAcceptingParameters(Screen screen);

	class ParameterEditor {
	}
}
