// Stand-in for Epic Fight's RenderEngine: picks an item's renderer from assets/<ns>/item_skins/<item>.json ("renderer": a registered type).
package yesman.epicfight.client.events.engine;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class RenderEngine {
	/** Renderer types registered through PatchedRenderersEvent.RegisterItemRenderer. */
	public static final Map<ResourceLocation, Function<JsonElement, RenderItemBase>> ITEM_RENDERER_TYPES = new HashMap<>();
	private final Map<Item, RenderItemBase> itemRenderers = new HashMap<>();
	private final RenderItemBase baseRenderer = new RenderItemBase(new JsonObject());

	public RenderItemBase getItemRenderer(ItemStack stack) {
		return this.itemRenderers.computeIfAbsent(stack.m_41720_(), this::loadRenderer);
	}

	/** After the entities are drawn: every animated entity's held items, posed by its current armature pose. */
	public void renderHeldItems(RenderLevelStageEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES || minecraft.f_91073_ == null) {
			return;
		}
		MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
		Vec3 camera = event.getCamera().m_90583_();
		for (Entity entity : minecraft.f_91073_.m_104735_()) {
			LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
			if (patch == null) {
				continue;
			}
			Armature armature = patch.getArmature();
			Pose pose = patch.getAnimator().getPose(event.getPartialTick());
			OpenMatrix4f[] poses = new OpenMatrix4f[armature.getJointNumber()];
			for (int id = 0; id < poses.length; id++) {
				Joint joint = armature.searchJointById(id);
				poses[id] = joint == null ? new OpenMatrix4f() : armature.getBoundTransformFor(pose, joint);
			}
			PoseStack poseStack = event.getPoseStack();
			poseStack.m_85836_();
			Vec3 position = entity.m_20318_(event.getPartialTick());
			poseStack.m_85837_(position.f_82479_ - camera.f_82479_, position.f_82480_ - camera.f_82480_, position.f_82481_ - camera.f_82481_);
			poseStack.m_252931_(patch.getModelMatrix(event.getPartialTick()).toJoml());
			for (InteractionHand hand : InteractionHand.values()) {
				ItemStack stack = patch.getOriginal().m_21120_(hand);
				if (!stack.m_41619_()) {
					this.getItemRenderer(stack).renderItemInHand(stack, patch, hand, poses, buffer, poseStack, 15728880, event.getPartialTick());
				}
			}
			poseStack.m_85849_();
		}
		buffer.m_109911_();
	}

	private RenderItemBase loadRenderer(Item item) {
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
		if (id == null) {
			return this.baseRenderer;
		}
		String path = "assets/" + id.m_135827_() + "/item_skins/" + id.m_135815_() + ".json";
		try (InputStream stream = RenderEngine.class.getClassLoader().getResourceAsStream(path)) {
			if (stream == null) {
				return this.baseRenderer;
			}
			JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			Function<JsonElement, RenderItemBase> type = ITEM_RENDERER_TYPES.get(ResourceLocation.parse(json.get("renderer").getAsString()));
			if (type == null) {
				throw new IllegalStateException("Unknown item renderer " + json.get("renderer") + " in " + path);
			}
			return type.apply(json);
		} catch (java.io.IOException exception) {
			throw new IllegalStateException("Cannot read " + path, exception);
		}
	}
}
