/*
 * Plays effect packets on the client, but only after checking them. An SPEffekPlay is dropped when
 * its id is not registered, its radius is not finite or not positive, a coordinate is not finite,
 * or no level is loaded. A non-negative entityId binds the effect to that entity with the
 * coordinates as offsets. handleSlash checks its angles, then passes them to BSBattleUnitClient
 * for a living entity that has an Epic Fight patch.
 */
package com.welvotec.bloodseeker.client.effeks;

import com.welvotec.bloodseeker.network.server.SPEffekPlay;
import com.welvotec.bloodseeker.network.server.SPEffekSlash;
import com.welvotec.bloodseeker.unit.BSBattleUnitClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/*
 * Java (client-side) / EN:
 * Executes AAA effect playback packets. This class must not be touched from common payload handlers.
 *
 * Java (client-side) / CN:
 * 执行 AAA effect 播放包；此类不得从 common payload handler 直接触碰。
 */
@OnlyIn(Dist.CLIENT)
public final class BSEffekPacketHandler {
	private BSEffekPacketHandler() {
	}

	public static void handle(SPEffekPlay message) {
		if (!BSEffek.isKnown(message.effekId())) {
			return;
		}

		// Rejects NaN, infinite and non-positive values, since the radius becomes the emitter
		// scale.
		if (!Float.isFinite(message.radius()) || message.radius() <= 0.0f) {
			return;
		}

		if (!Double.isFinite(message.x()) || !Double.isFinite(message.y()) || !Double.isFinite(message.z())) {
			return;
		}

		ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level == null) {
			return;
		}

		BSEffek.resolve(message.effekId().toString()).ifPresent(type -> {
			// If the target entity is not loaded on this client, nothing is played; there is no
			// fallback to a world position.
			if (message.entityId() >= 0) {
				Entity entity = level.m_6815_(message.entityId());
				if (entity != null) {
					BSEffek.playBound(type, entity, message.x(), message.y(), message.z(), message.radius());
				}
				return;
			}

			BSEffek.play(type, level, message.x(), message.y(), message.z(), message.radius());
		});
	}

	public static void handleSlash(SPEffekSlash message) {
		if (!Float.isFinite(message.rxDegrees()) || !Float.isFinite(message.rzDegrees())) {
			return;
		}

		ClientLevel level = Minecraft.m_91087_().f_91073_;
		if (level == null) {
			return;
		}

		Entity entity = level.m_6815_(message.entityId());
		// An entity id that is missing, points to a non-living entity, or has no LivingEntityPatch
		// produces no slash.
		if (entity instanceof LivingEntity living) {
			var entityPatch = EpicFightCapabilities.getEntityPatch(living, LivingEntityPatch.class);
			if (entityPatch != null) {
				BSBattleUnitClient.playBloodJudgementSlash(entityPatch, message.rxDegrees(), message.rzDegrees());
			}
		}
	}
}
