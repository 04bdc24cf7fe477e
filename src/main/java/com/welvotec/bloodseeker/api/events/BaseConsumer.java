/*
 * A single-method callback that receives the player patch, a target entity that may be null, and
 * the player's Blood Seeker capability.
 */
package com.welvotec.bloodseeker.api.events;

import com.welvotec.bloodseeker.capability.BloodSeekerPlayer;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * playerpatch, target, bloodseeker capability
 */
@FunctionalInterface
public interface BaseConsumer {
	void accept(PlayerPatch<?> playerpatch, @Nullable Entity target, BloodSeekerPlayer bloodSeekerPlayer);
}
