/*
 * Wraps one BaseConsumer with a fixed list of Epic Fight conditions. testAndExecute checks the
 * conditions in order and returns false at the first one that fails; otherwise it runs the
 * consumer and returns true.
 */
package com.welvotec.bloodseeker.api.events;

import com.welvotec.bloodseeker.capability.BloodSeekerPlayer;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.data.conditions.Condition;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * A combo-node event: the consumer runs only when every condition passes for the executor.
 */
public final class BaseEvent {
	private final BaseConsumer consumer;
	private final List<Condition<?>> conditions;

	public BaseEvent(BaseConsumer consumer, Condition<?>... conditions) {
		this.consumer = consumer;
		// List.of copies the varargs into an immutable list, and a null condition throws
		// NullPointerException here.
		this.conditions = List.of(conditions);
	}

	/**
	 * The raw Condition type lets each condition's unknown type parameter take the executor
	 * without a cast.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public boolean testAndExecute(PlayerPatch<?> executor, @Nullable LivingEntity target, BloodSeekerPlayer bloodSeekerPlayer) {
		for (Condition condition : this.conditions) {
			// Conditions see only the executor; the target and player state reach the consumer
			// alone.
			if (!condition.predicate(executor)) {
				return false;
			}
		}

		// The target may be null here.
		this.consumer.accept(executor, target, bloodSeekerPlayer);
		return true;
	}
}
