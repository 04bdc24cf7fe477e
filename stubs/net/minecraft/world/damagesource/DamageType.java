// Stand-in for Minecraft's DamageType (net.minecraft.world.damagesource.DamageType): a data-driven kind of damage.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

public record DamageType(String msgId, DamageScaling scaling, float exhaustion) {
	public DamageType(String msgId, float exhaustion) {
		this(msgId, DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, exhaustion);
	}

	/** Reads the datapack form: {"message_id": ..., "scaling": ..., "exhaustion": ...}. */
	static DamageType fromJson(JsonObject json) {
		return new DamageType(json.get("message_id").getAsString(), DamageScaling.byId(json.get("scaling").getAsString()), json.get("exhaustion").getAsFloat());
	}
}
