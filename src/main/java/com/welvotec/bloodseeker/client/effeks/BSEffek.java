/*
 * Static registry of named effect types, filled in declaration order as the constants below
 * initialize, with a lookup from names or ids back to types. The send methods run where a
 * ServerPlayer or tracked entity is at hand: they wrap a type's id, radius and position into an
 * SPEffekPlay and hand it to BloodSeekerNetwork. The play methods build a ParticleEmitterInfo
 * scaled by radius divided by the type's intrinsic radius, optionally rotate it or bind it to an
 * entity, and add it to the level through AAALevel.
 */
package com.welvotec.bloodseeker.client.effeks;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPEffekPlay;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import mod.chloeprime.aaaparticles.api.common.AAALevel;
import mod.chloeprime.aaaparticles.api.common.ParticleEmitterInfo;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Registry of AAA effect types with helpers to send and play them.
 */
public final class BSEffek {
	/**
	 * Must be declared before the constants: static fields initialize top to bottom, and type()
	 * would otherwise put into a null map.
	 */
	private static final Map<String, Type> TYPES = new LinkedHashMap<>();

	public static final Type EYE = type("eye");
	public static final Type DIE = type("die");
	public static final Type BYPASS = type("bypass");
	public static final Type EA = type("ea");
	public static final Type DEATH = type("death");
	public static final Type BLOOD_BURST_NORMAL_ATTACK = type("blood_burst_normal_attack");
	public static final Type BLOOD_BURST = type("blood_burst");
	public static final Type BLOOD_CTHULHU_CATACLYSM = type("blood_cthulhu_cataclysm");
	public static final Type BS_FLASH = type("bs_flash");
	public static final Type BS_SLASH = type("bs_slash");
	public static final Type BS_ATTACK = type("bs_attack");
	public static final Type BLOOD_JUDGEMENT = type("blood_judgement");
	public static final Type BLOOD_JUDGEMENT_CUT = type("blood_judgement_cut");
	public static final Type BLOOD_JUDGEMENT_POWER = type("blood_judgement_power");
	public static final Type LYCORIS_RADIATA = type("lycoris_radiata");
	public static final Type EYE_BARRIER = type("eye_barrior");
	public static final Type RED_BACKGROUND = type("red_background");
	public static final Type BS_BREAK = type("bs_break");
	public static final Type BLACK_SPARK = type("black_spark");
	public static final Type PEERLESS_SLASH = type("peerless_slash");
	public static final Type IAIDO = type("iaido");

	private BSEffek() {}

	/**
	 * Immutable snapshot in registration order, because the map is a LinkedHashMap.
	 */
	public static List<String> names() {
		return List.copyOf(TYPES.keySet());
	}

	/**
	 * Trims and lowercases, then strips a "bloodseeker:" prefix: " EYE " and "bloodseeker:eye"
	 * both find EYE, while "other:eye" or an unregistered name gives empty.
	 */
	public static Optional<Type> resolve(String name) {
		String normalized = name.trim().toLowerCase(Locale.ROOT);
		int separator = normalized.indexOf(':');
		if (separator >= 0) {
			if (!"bloodseeker".equals(normalized.substring(0, separator))) {
				return Optional.empty();
			}
			normalized = normalized.substring(separator + 1);
		}
		return Optional.ofNullable(TYPES.get(normalized));
	}

	/**
	 * An exact check on the id's two parts, without the trimming and lowercasing that resolve
	 * applies.
	 */
	public static boolean isKnown(ResourceLocation effekId) {
		return "bloodseeker".equals(effekId.m_135827_()) && TYPES.containsKey(effekId.m_135815_());
	}

	/**
	 * The anchor only picks the recipients; the effect is played at the absolute x, y, z.
	 */
	public static void sendTrackingAndSelf(Type type, Entity anchor, double x, double y, double z, float radius) {
		BloodSeekerNetwork.sendToTrackingAndSelf(anchor, new SPEffekPlay(type.effekId(), radius, x, y, z));
	}

	/**
	 * Sends the entity's id with the packet, so receivers treat the coordinates as offsets and
	 * bind the effect to that entity.
	 */
	public static void sendBoundTrackingAndSelf(Type type,
												Entity entity,
												double offsetX,
												double offsetY,
												double offsetZ,
												float radius) {
		BloodSeekerNetwork.sendToTrackingAndSelf(
				entity,
				SPEffekPlay.bound(type.effekId(), radius, offsetX, offsetY, offsetZ, entity.m_19879_())
		);
	}

	public static void sendToPlayer(Type type, ServerPlayer player, double x, double y, double z, float radius) {
		BloodSeekerNetwork.sendToPlayer(player, new SPEffekPlay(type.effekId(), radius, x, y, z));
	}

	/**
	 * Every registered type has an intrinsic radius of 1.0, so the scale equals the radius: a
	 * radius of 3 gives a scale of 3.
	 */
	public static void play(Type type, Level level, double x, double y, double z, float radius) {
		ParticleEmitterInfo emitterInfo = createEmitter(type, level, x, y, z, radius);
		AAALevel.addParticle(level, emitterInfo);
	}

	public static void play(Type type, Level level, double x, double y, double z, float radius, float rx, float ry, float rz) {
		ParticleEmitterInfo emitterInfo = createEmitter(type, level, x, y, z, radius).rotation(rx, ry, rz);
		AAALevel.addParticle(level, emitterInfo);
	}

	/**
	 * Goes through resolve by the id's string form, so an unrecognised id plays nothing.
	 */
	public static void play(ResourceLocation effekId, Level level, double x, double y, double z, float radius) {
		resolve(effekId.toString()).ifPresent(type -> play(type, level, x, y, z, radius));
	}

	public static void playBound(Type type, Entity entity, double offsetX, double offsetY, double offsetZ, float radius) {
		Level level = entity.m_9236_();
		ParticleEmitterInfo emitterInfo = createEmitter(type, level, offsetX, offsetY, offsetZ, radius).bindOnEntity(entity);
		AAALevel.addParticle(level, emitterInfo);
	}

	/**
	 * Builds the emitter directly instead of through createEmitter so that the named emitter can
	 * be passed; the scale rule is the same.
	 */
	public static void playBound(Type type, Entity entity, ResourceLocation emitterName, double offsetX, double offsetY, double offsetZ, float radius) {
		Level level = entity.m_9236_();
		float scale = radius / type.intrinsicRadius();
		ParticleEmitterInfo emitterInfo = ParticleEmitterInfo.create(level, type.effekId(), emitterName)
				.position(offsetX, offsetY, offsetZ)
				.scale(scale)
				.bindOnEntity(entity);
		AAALevel.addParticle(level, emitterInfo);
	}

	public static void playBound(Type type, Entity entity, double offsetX, double offsetY, double offsetZ, float radius, float rx, float ry, float rz) {
		Level level = entity.m_9236_();
		ParticleEmitterInfo emitterInfo = createEmitter(type, level, offsetX, offsetY, offsetZ, radius)
				.rotation(rx, ry, rz)
				.bindOnEntity(entity);
		AAALevel.addParticle(level, emitterInfo);
	}

	private static ParticleEmitterInfo createEmitter(Type type, Level level, double x, double y, double z, float radius) {
		float scale = radius / type.intrinsicRadius();
		return ParticleEmitterInfo.create(level, type.effekId())
				.position(x, y, z)
				.scale(scale);
	}

	/**
	 * Every type gets an intrinsic radius of 1.0; a repeated name would replace the earlier map
	 * entry while both constants remained.
	 */
	private static Type type(String name) {
		Type type = new Type(BloodSeeker.rl(name), 1.0f);
		TYPES.put(name, type);
		return type;
	}

	public record Type(ResourceLocation effekId, float intrinsicRadius) {
	}
}
