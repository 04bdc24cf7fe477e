// Stand-in for Epic Fight's RenderItemBase: draws an item held by an animated entity; built from the item's skin JSON (optional "trail").
package yesman.epicfight.client.renderer.patched.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * In this stub renderItemInHand draws nothing, unlike Epic Fight, where it renders the item model
 * at the holding hand's tool joint.
 */
public class RenderItemBase {
	protected final TrailInfo trailInfo;

	public RenderItemBase(JsonElement json) {
		JsonObject object = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
		this.trailInfo = object.has("trail") ? readTrail(object.getAsJsonObject("trail")) : null;
	}

	private static TrailInfo readTrail(JsonObject trail) {
		return new TrailInfo(null, vec(trail, "start_pos"), vec(trail, "end_pos"), 0.0F, 0.0F, null,
				trail.has("texture_path") ? ResourceLocation.parse(trail.get("texture_path").getAsString()) : null,
				trail.has("color") ? trail.getAsJsonArray("color").get(0).getAsFloat() / 255.0F : 1.0F,
				trail.has("color") ? trail.getAsJsonArray("color").get(1).getAsFloat() / 255.0F : 1.0F,
				trail.has("color") ? trail.getAsJsonArray("color").get(2).getAsFloat() / 255.0F : 1.0F,
				trail.has("lifetime") ? trail.get("lifetime").getAsInt() : 0);
	}

	private static Vec3 vec(JsonObject json, String key) {
		return json.has(key) ? new Vec3(json.getAsJsonArray(key).get(0).getAsDouble(), json.getAsJsonArray(key).get(1).getAsDouble(), json.getAsJsonArray(key).get(2).getAsDouble()) : null;
	}

	public TrailInfo trailInfo() {
		return this.trailInfo;
	}

	/** Draws the item in the entity's hand for the current joint poses (the plain item has no mesh to draw). */
	public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
	}
}
