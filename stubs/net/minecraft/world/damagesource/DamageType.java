// Stand-in for Minecraft's DamageType (net.minecraft.world.damagesource.DamageType): a data-driven kind of damage.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;

/**
 * Holds only msgId; Minecraft's also has scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {
	/** Reads the datapack form: {"message_id": ..., ...}. */
	static DamageType fromJson(JsonObject json) {
		return new DamageType(json.get("message_id").getAsString());
	}
}
