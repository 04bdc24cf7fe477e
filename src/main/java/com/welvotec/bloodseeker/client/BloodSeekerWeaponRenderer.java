/*
 * Draws an Epic Fight weapon held by a living entity, with hidden, sheathed or unsheathed
 * geometry, textures that follow the wielder's spirit level and a timed blink, plus an edge glow.
 * renderItemInHand drives every step. It reads the visible animation layers to pick a model state,
 * falling back to the held item's style. It moves the tool joint onto the chest unless a
 * bloodseeker animation drives that joint. Then it draws a glow pass, the base pass, the emissive
 * pass and a second glow pass. Caches keyed by entity, armature, mesh and texture persist on the
 * renderer instance across frames, so derived offsets, mesh wrappers and render types are built
 * once and reused.
 */
package com.welvotec.bloodseeker.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.guhao.vix.client.compat.oculus.OculusShaderCompat;
import com.guhao.vix.client.model.ShaderSkinnedMesh;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.BloodSeekerAttackAnimation;
import com.welvotec.bloodseeker.client.render.BloodSeekerRedWeather;
import com.welvotec.bloodseeker.client.render.RedSheathGlint;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@OnlyIn(Dist.CLIENT)
public final class BloodSeekerWeaponRenderer extends RenderItemBase {
	/**
	 * scheduleNext draws a whole number between these bounds, both included, so each gap between
	 * blinks is 40 to 80 ticks.
	 */
	private static final int MIN_BLINK_INTERVAL_TICKS = 40;
	private static final int MAX_BLINK_INTERVAL_TICKS = 80;

	/**
	 * These two joints are used only to re-attach the tool to the chest when the animation does
	 * not place it.
	 */
	private static final String SHEATHED_BODY_JOINT = "Chest";
	private static final String SHEATHED_TOOL_JOINT = "Tool_L";
	/**
	 * Built once at class load and used only as the reference pose for calculateBackSheathOffset.
	 */
	private static final Pose BACK_SHEATH_POSE = createBackSheathPose();

	private final AssetAccessor<? extends SkinnedMesh> sheathedMesh;
	private final AssetAccessor<? extends SkinnedMesh> unsheathedMesh;
	private final TextureFrames normalTextures;
	private final TextureFrames specialTextures;
	/**
	 * Keyed by entity UUID so each wielder blinks on its own schedule and the schedule survives
	 * across frames.
	 */
	private final Map<UUID, BlinkState> blinkStates = new HashMap<>();
	/**
	 * Weak keys let an entry go away once its patch is no longer referenced elsewhere; the stored
	 * value is the fallback used while a link animation plays.
	 */
	private final Map<LivingEntityPatch<?>, BloodSeekerAttackAnimation.WeaponModelState> modelStates = new WeakHashMap<>();
	/**
	 * One chest-to-tool offset per armature, computed on first use and reused after that.
	 */
	private final Map<Armature, OpenMatrix4f> backSheathOffsets = new WeakHashMap<>();
	private final Map<SkinnedMesh, ShaderSkinnedMesh> shaderMeshes = new WeakHashMap<>();
	private final Map<SkinnedMesh, ShaderSkinnedMesh> mirroredShaderMeshes = new WeakHashMap<>();
	/**
	 * Four render type caches, split by pipeline and by mirroring, all keyed by the base texture
	 * that serves as the glow mask.
	 */
	private final Map<ResourceLocation, RenderType> edgeRenderTypes = new HashMap<>();
	private final Map<ResourceLocation, RenderType> mirroredEdgeRenderTypes = new HashMap<>();
	private final Map<ResourceLocation, RenderType> shaderPackEdgeRenderTypes = new HashMap<>();
	private final Map<ResourceLocation, RenderType> mirroredShaderPackEdgeRenderTypes = new HashMap<>();

	/**
	 * The JSON must be an object with the two mesh keys and twelve texture keys: texture and
	 * texture_l, each also with the ce_1_ and ce_2_ prefixes, and the whole set again with the re_
	 * prefix; GsonHelper throws if any key is missing.
	 */
	public BloodSeekerWeaponRenderer(JsonElement json) {
		super(json);

		JsonObject object = json.getAsJsonObject();
		this.sheathedMesh = readMesh(object, "sheathed_mesh");
		this.unsheathedMesh = readMesh(object, "unsheathed_mesh");
		this.normalTextures = TextureFrames.read(object, "");
		this.specialTextures = TextureFrames.read(object, "re_");
	}

	@Override
	public void renderItemInHand(ItemStack stack, LivingEntityPatch<?> entitypatch, InteractionHand hand,
			OpenMatrix4f[] poses, MultiBufferSource buffer, PoseStack poseStack, int packedLight, float partialTicks) {
		if (entitypatch == null) {
			return;
		}

		BloodSeekerAttackAnimation.WeaponModelState modelState = this.resolveWeaponModelState(entitypatch);
		if (modelState == BloodSeekerAttackAnimation.WeaponModelState.HIDDEN) {
			return;
		}

		boolean sheathed = modelState == BloodSeekerAttackAnimation.WeaponModelState.SHEATHED;
		// The accessor can return null, in which case nothing is drawn for this frame.
		SkinnedMesh mesh = sheathed ? this.sheathedMesh.get() : this.unsheathedMesh.get();
		if (mesh == null) {
			return;
		}

		// The tick count plus partialTicks gives a smooth time value in ticks, which BlinkState
		// compares against its schedule.
		double renderTick = entitypatch.getOriginal().m_9236_().m_46467_() + partialTicks;
		BlinkFrame blinkFrame = this.blinkStates
				.computeIfAbsent(entitypatch.getOriginal().m_20148_(), ignored -> new BlinkState())
				.frameAt(renderTick);
		TexturePair textures = this.selectTextures(stack, entitypatch).frame(blinkFrame);
		Armature armature = entitypatch.getArmature();
		// When a bloodseeker animation supplies the Tool_L transform it is kept; otherwise the
		// tool matrix is rebuilt from the chest pose. This happens in every model state, not only
		// when sheathed.
		OpenMatrix4f[] renderPoses = this.shouldPreserveAnimationToolPose(entitypatch) ? poses
				: createBackSheathPoses(armature, poses);
		BladeGlow bladeGlow = BladeGlow.forLevel(renderSpiritLevel(entitypatch));
		// A negative determinant means the current transform contains a reflection, which flips
		// triangle winding, so the glow passes switch to mirrored shaders and opposite face
		// culling.
		boolean mirrored = poseStack.m_85850_().m_252922_().determinant3x3() < 0.0F;

		poseStack.m_85836_();
		// Only one of the two glow calls can draw in a given frame, because they test the shader
		// pack check in opposite ways. The shader pack outline comes before the base so the base
		// covers its inner part. The custom-shader glow comes after the emissive pass so it lies
		// on top.
		this.renderBladeEdgeGlowBeforeBase(mesh, bladeGlow, textures.base(), buffer, poseStack, armature, renderPoses,
				mirrored);
		RedSheathGlint.renderWeapon(mesh, poseStack, buffer, RenderType.m_110458_(textures.base()), packedLight,
				armature, renderPoses);
		// 15728880 is the packed full-bright light value, so the emissive texture ignores world
		// lighting.
		mesh.draw(poseStack, buffer, RenderType.m_110488_(textures.emissive()), 15728880, 1.0F, 1.0F, 1.0F,
				1.0F, OverlayTexture.f_118083_, armature, renderPoses);
		this.renderBladeEdgeGlow(mesh, bladeGlow, textures.base(), buffer, poseStack, armature, renderPoses, mirrored);
		poseStack.m_85849_();
	}

	/**
	 * Returns the input array unchanged if either joint is missing, either id is out of range, or
	 * the chest matrix is null. Otherwise it clones the array and replaces only the tool entry
	 * with chest pose times cached offset. The clone leaves the caller's array as it was, though
	 * the other matrices are shared.
	 */
	private OpenMatrix4f[] createBackSheathPoses(Armature armature, OpenMatrix4f[] poses) {
		Joint bodyJoint = armature.searchJointByName(SHEATHED_BODY_JOINT);
		Joint toolJoint = armature.searchJointByName(SHEATHED_TOOL_JOINT);
		if (bodyJoint == null || toolJoint == null || bodyJoint.getId() < 0 || toolJoint.getId() < 0
				|| bodyJoint.getId() >= poses.length || toolJoint.getId() >= poses.length
				|| poses[bodyJoint.getId()] == null) {
			return poses;
		}

		OpenMatrix4f backSheathOffset = this.backSheathOffsets.computeIfAbsent(armature,
				currentArmature -> calculateBackSheathOffset(currentArmature, bodyJoint, toolJoint));
		OpenMatrix4f toolPose = OpenMatrix4f.mul(poses[bodyJoint.getId()], backSheathOffset, null);
		OpenMatrix4f[] adjustedPoses = poses.clone();
		adjustedPoses[toolJoint.getId()] = toolPose;
		return adjustedPoses;
	}

	private boolean shouldPreserveAnimationToolPose(LivingEntityPatch<?> entitypatch) {
		// A one-element array because the lambda can only capture effectively final locals.
		boolean[] preserveAnimationPose = { false };

		// Layers that are off, empty, or have no Tool_L transform are skipped. The first layer
		// that has one ends the scan: the pose is preserved only if that layer's real animation
		// has the registry namespace "bloodseeker".
		entitypatch.getClientAnimator().iterVisibleLayersUntilFalse(layer -> {
			AnimationPlayer animationPlayer = layer.animationPlayer;
			if (layer.isOff() || animationPlayer.isEmpty()) {
				return true;
			}

			DynamicAnimation animation = animationPlayer.getAnimation().get();
			if (!animation.hasTransformFor(SHEATHED_TOOL_JOINT)) {
				return true;
			}

			AssetAccessor<? extends StaticAnimation> realAnimationAccessor = animation.getRealAnimation();
			DynamicAnimation realAnimation = realAnimationAccessor == null ? null
					: realAnimationAccessor.get();
			if (realAnimation == null) {
				preserveAnimationPose[0] = false;
				return false;
			}

			ResourceLocation registryName = safeAnimationRegistryName(realAnimation);
			preserveAnimationPose[0] = registryName != null && "bloodseeker".equals(registryName.m_135827_());
			return false;
		});

		return preserveAnimationPose[0];
	}

	/**
	 * A NullPointerException from getRegistryName is read as having no name, which makes the
	 * caller not preserve the pose.
	 */
	private static ResourceLocation safeAnimationRegistryName(DynamicAnimation animation) {
		try {
			return animation.getRegistryName();
		} catch (NullPointerException ignored) {
			return null;
		}
	}

	/**
	 * offset = inverse(chest) × tool, both taken in the reference pose. Multiplying any live chest
	 * matrix by it puts the tool where it sat relative to the chest in that pose. For example, if
	 * the reference chest matrix were identity, the offset would equal the reference tool matrix.
	 */
	private static OpenMatrix4f calculateBackSheathOffset(Armature armature, Joint bodyJoint, Joint toolJoint) {
		OpenMatrix4f bodyPose = armature.getBoundTransformFor(BACK_SHEATH_POSE, bodyJoint);
		OpenMatrix4f toolPose = armature.getBoundTransformFor(BACK_SHEATH_POSE, toolJoint);
		return OpenMatrix4f.mul(OpenMatrix4f.invert(bodyPose, null), toolPose, null);
	}

	/**
	 * Tool_L is the only entry whose first three values are not zero; joints left out of this map
	 * get no transform from this pose.
	 */
	private static Pose createBackSheathPose() {
		Map<String, JointTransform> transforms = new HashMap<>();
		transforms.put("Chest",
				JointTransform.fromPrimitives(0.0F, 0.0F, 0.0F, 0.059282F, -0.142765F, -0.00167F, 0.987978F,
						1.0F, 1.0F, 1.0F));
		transforms.put("Arm_L",
				JointTransform.fromPrimitives(0.0F, 0.0F, 0.0F, 0.033155F, -0.063703F, -0.107747F, 0.991581F,
						1.0F, 0.999999F, 1.0F));
		transforms.put("Hand_L",
				JointTransform.fromPrimitives(0.0F, 0.0F, 0.0F, -0.217969F, 0.0F, 0.0F, 0.975956F,
						1.0F, 1.0F, 1.0F));
		transforms.put("Tool_L",
				JointTransform.fromPrimitives(0.575058F, 0.677710F, 0.016089F, -0.174958F, 0.527862F,
						-0.325412F, 0.764761F, 0.999983F, 1.0F, 0.999997F));
		return new Pose(transforms);
	}

	/**
	 * Draws only when glow is positive, the shader pack pipeline is off, and this is not a shadow
	 * pass. The mesh wrapper is cached per mesh and mirroring. The render type name comes from the
	 * texture path with slashes replaced, so "textures/item/a.png" gives
	 * "bloodseeker_weapon_edge_glow_textures_item_a.png". The glow colour is the tint and strength
	 * is the alpha.
	 */
	private void renderBladeEdgeGlow(SkinnedMesh mesh, BladeGlow glow, ResourceLocation maskTexture,
			MultiBufferSource buffer, PoseStack poseStack, Armature armature, OpenMatrix4f[] poses, boolean mirrored) {
		if (glow.strength() <= 0.0F || OculusShaderCompat.shouldUseShaderPackPipeline() || OculusShaderCompat.isShadowPass()) {
			return;
		}

		ShaderSkinnedMesh shaderMesh = mirrored
				? this.mirroredShaderMeshes.computeIfAbsent(mesh,
						currentMesh -> new ShaderSkinnedMesh(currentMesh,
								BloodSeekerShaders::weaponEdgeGlowMirrored))
				: this.shaderMeshes.computeIfAbsent(mesh,
						currentMesh -> new ShaderSkinnedMesh(currentMesh,
								BloodSeekerShaders::weaponEdgeGlow));
		RenderType renderType = mirrored
				? this.mirroredEdgeRenderTypes.computeIfAbsent(maskTexture,
						texture -> shaderMesh.renderType(
								"bloodseeker_weapon_edge_glow_mirrored_" + texture.m_135815_().replace('/', '_'),
								texture, true))
				: this.edgeRenderTypes.computeIfAbsent(maskTexture,
						texture -> shaderMesh.renderType(
								"bloodseeker_weapon_edge_glow_" + texture.m_135815_().replace('/', '_'),
								texture, true));
		shaderMesh.draw(poseStack, buffer, renderType, 15728880, glow.red(), glow.green(), glow.blue(),
				glow.strength(), OverlayTexture.f_118083_, armature, poses);
	}

	/**
	 * Draws only under the shader pack pipeline and outside shadow passes. It scales the pose by
	 * shaderPackScale, for example 1.04266 for RED, about 4.3% larger. With its facing side
	 * culled, only the enlarged mesh's far side is drawn, and that shows around the base model as
	 * an outline.
	 */
	private void renderBladeEdgeGlowBeforeBase(SkinnedMesh mesh, BladeGlow glow, ResourceLocation maskTexture,
			MultiBufferSource buffer, PoseStack poseStack, Armature armature, OpenMatrix4f[] poses, boolean mirrored) {
		if (glow.strength() <= 0.0F || !OculusShaderCompat.shouldUseShaderPackPipeline() || OculusShaderCompat.isShadowPass()) {
			return;
		}

		RenderType renderType = mirrored
				? this.mirroredShaderPackEdgeRenderTypes.computeIfAbsent(maskTexture,
						BloodSeekerWeaponRenderer::createMirroredShaderPackOutlineRenderType)
				: this.shaderPackEdgeRenderTypes.computeIfAbsent(maskTexture,
						BloodSeekerWeaponRenderer::createShaderPackOutlineRenderType);

		poseStack.m_85836_();
		poseStack.m_85841_(glow.shaderPackScale(), glow.shaderPackScale(), glow.shaderPackScale());
		try {
			mesh.draw(poseStack, buffer, renderType, 15728880, glow.red(), glow.green(), glow.blue(),
					glow.strength(), OverlayTexture.f_118083_, armature, poses);
		} finally {
			// The pop sits in finally so the pose stack stays balanced even if draw throws.
			poseStack.m_85849_();
		}
	}

	private static RenderType createShaderPackOutlineRenderType(ResourceLocation texture) {
		return createShaderPackOutlineRenderType(texture, "bloodseeker_weapon_outline_shader_pack", FRONT_FACE_CULLING);
	}

	/**
	 * A reflected transform reverses winding, so culling GL_BACK here removes the same geometric
	 * faces that GL_FRONT removes in the plain case.
	 */
	private static RenderType createMirroredShaderPackOutlineRenderType(ResourceLocation texture) {
		return createShaderPackOutlineRenderType(texture, "bloodseeker_weapon_outline_shader_pack_mirrored",
				BACK_FACE_CULLING);
	}

	/**
	 * The texture is bound without blur or mipmaps. The glow adds to colour without writing depth
	 * and renders to the item-entity target. The culling argument picks which faces are dropped
	 * after CULL turns culling on. The render type uses quads, a 256-entry buffer, no crumbling
	 * and sorting on upload.
	 */
	private static RenderType createShaderPackOutlineRenderType(ResourceLocation texture, String name,
			RenderStateShard.TexturingStateShard culling) {
		RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
				.m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
				.m_173292_(SHADER_PACK_OUTLINE_SHADER)
				.m_110685_(ADDITIVE_TRANSPARENCY)
				.m_110661_(CULL)
				.m_110671_(NO_LIGHTMAP)
				.m_110677_(OVERLAY)
				.m_110675_(ITEM_ENTITY_TARGET)
				.m_110687_(COLOR_WRITE)
				.m_110683_(culling)
				.m_110691_(false);
		return RenderType.m_173215_(name, DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true,
				state);
	}

	private BloodSeekerAttackAnimation.WeaponModelState resolveWeaponModelState(LivingEntityPatch<?> entitypatch) {
		ModelStateScan scan = new ModelStateScan();

		// The scan stops at the first layer that yields a state, so that layer wins. linkActive
		// records whether any layer scanned up to that point was a link animation.
		entitypatch.getClientAnimator().iterVisibleLayersUntilFalse(layer -> {
			AnimationPlayer animationPlayer = layer.animationPlayer;
			if (layer.isOff() || animationPlayer.isEmpty()) {
				return true;
			}

			DynamicAnimation animation = animationPlayer.getAnimation().get();
			scan.linkActive |= animation.isLinkAnimation();
			Optional<BloodSeekerAttackAnimation.WeaponModelState> animationState =
					BloodSeekerAttackAnimation.resolveWeaponModelState(animation, animationPlayer);
			animationState.ifPresent(state -> scan.state = state);
			return animationState.isEmpty();
		});

		// Priority is a state from an animation first, then the remembered state while a link
		// animation plays, then the main-hand style. A SHEATH style gives SHEATHED and any other
		// style gives UNSHEATHED.
		if (scan.state != null) {
			this.modelStates.put(entitypatch, scan.state);
			return scan.state;
		}

		// While a link animation plays, keep the last known state instead of falling back to the style
		if (scan.linkActive) {
			BloodSeekerAttackAnimation.WeaponModelState previousState = this.modelStates.get(entitypatch);
			if (previousState != null) {
				return previousState;
			}
		}

		BloodSeekerAttackAnimation.WeaponModelState styleState = entitypatch
				.getHoldingItemCapability(InteractionHand.MAIN_HAND).getStyle(entitypatch) == CapabilityItem.Styles.SHEATH
				? BloodSeekerAttackAnimation.WeaponModelState.SHEATHED
				: BloodSeekerAttackAnimation.WeaponModelState.UNSHEATHED;
		this.modelStates.put(entitypatch, styleState);
		return styleState;
	}

	/**
	 * A mutable holder so the layer lambda can report both results.
	 */
	private static final class ModelStateScan {
		private BloodSeekerAttackAnimation.WeaponModelState state;
		private boolean linkActive;
	}

	private TextureFrames selectTextures(ItemStack stack, LivingEntityPatch<?> entitypatch) {
		return this.isSpecialForm(stack, entitypatch) ? this.specialTextures : this.normalTextures;
	}

	/**
	 * The stack is ignored; the special texture set is used only at RED spirit level.
	 */
	private boolean isSpecialForm(ItemStack ignoredStack, LivingEntityPatch<?> entitypatch) {
		return renderSpiritLevel(entitypatch) == BloodSeekerInnateSkill.SpiritLevel.RED;
	}

	/**
	 * An active red weather for this entity's id forces RED whatever the skill's own level is.
	 */
	private static BloodSeekerInnateSkill.SpiritLevel renderSpiritLevel(LivingEntityPatch<?> entitypatch) {
		return BloodSeekerRedWeather.isOwnerActive(entitypatch.getOriginal().m_19879_())
				? BloodSeekerInnateSkill.SpiritLevel.RED
				: BloodSeekerInnateSkill.getSpiritLevel(entitypatch);
	}

	private static AssetAccessor<? extends SkinnedMesh> readMesh(JsonObject json, String key) {
		// The JSON value is parsed as a namespace and path, which the accessor uses to build a
		// SkinnedMesh through the loader callback.
		ResourceLocation location = ResourceLocation.parse(GsonHelper.m_13906_(json, key));
		return Meshes.MeshAccessor.create(location.m_135827_(), location.m_135815_(),
				loader -> loader.loadSkinnedMesh((arrays, indices, parentMesh, jointIds) -> new SkinnedMesh(arrays, indices,
						(SkinnedMesh) parentMesh, jointIds)));
	}

	/**
	 * base feeds the base pass and doubles as the glow mask; emissive comes from the key ending in
	 * texture_l and is drawn at full brightness.
	 */
	private record TexturePair(ResourceLocation base, ResourceLocation emissive) {
		private static TexturePair read(JsonObject json, String keyPrefix) {
			return new TexturePair(ResourceLocation.parse(GsonHelper.m_13906_(json, keyPrefix + "texture")),
					ResourceLocation.parse(GsonHelper.m_13906_(json, keyPrefix + "texture_l")));
		}
	}

	private static final RenderStateShard.ShaderStateShard SHADER_PACK_OUTLINE_SHADER =
			new RenderStateShard.ShaderStateShard(GameRenderer::m_234223_);

	/**
	 * Colour uses source alpha times source plus destination, so the glow only brightens. Alpha
	 * uses zero plus one, so the destination alpha is kept. Teardown restores the default blend.
	 */
	private static final RenderStateShard.TransparencyStateShard ADDITIVE_TRANSPARENCY =
			new RenderStateShard.TransparencyStateShard("bloodseeker_weapon_outline_additive_transparency", () -> {
				RenderSystem.enableBlend();
				RenderSystem.blendFuncSeparate(
						GlStateManager.SourceFactor.SRC_ALPHA,
						GlStateManager.DestFactor.ONE,
						GlStateManager.SourceFactor.ZERO,
						GlStateManager.DestFactor.ONE);
			}, () -> {
				RenderSystem.disableBlend();
				RenderSystem.defaultBlendFunc();
			});

	private static final RenderStateShard.CullStateShard CULL = new RenderStateShard.CullStateShard(true);
	private static final RenderStateShard.LightmapStateShard NO_LIGHTMAP = new RenderStateShard.LightmapStateShard(false);
	private static final RenderStateShard.OverlayStateShard OVERLAY = new RenderStateShard.OverlayStateShard(true);
	/**
	 * Writes colour but not depth, so the outline never hides geometry drawn after it.
	 */
	private static final RenderStateShard.WriteMaskStateShard COLOR_WRITE = new RenderStateShard.WriteMaskStateShard(true, false);

	/**
	 * Both culling shards restore GL_BACK on teardown, leaving the usual cull face for later
	 * render types.
	 */
	private static final RenderStateShard.TexturingStateShard FRONT_FACE_CULLING =
			new RenderStateShard.TexturingStateShard("bloodseeker_weapon_outline_front_face_culling", () -> {
				RenderSystem.enableCull();
				GL11.glCullFace(GL11.GL_FRONT);
			}, () -> GL11.glCullFace(GL11.GL_BACK));

	private static final RenderStateShard.TexturingStateShard BACK_FACE_CULLING =
			new RenderStateShard.TexturingStateShard("bloodseeker_weapon_outline_back_face_culling", () -> {
				RenderSystem.enableCull();
				GL11.glCullFace(GL11.GL_BACK);
			}, () -> GL11.glCullFace(GL11.GL_BACK));

	/**
	 * Setup binds the item-entity target for writing when it exists and the static check passes;
	 * teardown binds the main target again.
	 */
	private static final RenderStateShard.OutputStateShard ITEM_ENTITY_TARGET = new RenderStateShard.OutputStateShard(
			"item_entity_target", () -> {
				if (Minecraft.m_91085_() && Minecraft.m_91087_().f_91060_.m_109829_() != null) {
					Minecraft.m_91087_().f_91060_.m_109829_().m_83947_(false);
				}
			}, () -> {
				if (Minecraft.m_91085_()) {
					Minecraft.m_91087_().m_91385_().m_83947_(false);
				}
			});

	private record TextureFrames(TexturePair normal, TexturePair ce1, TexturePair ce2) {
		private static TextureFrames read(JsonObject json, String keyPrefix) {
			return new TextureFrames(TexturePair.read(json, keyPrefix), TexturePair.read(json, keyPrefix + "ce_1_"),
					TexturePair.read(json, keyPrefix + "ce_2_"));
		}

		/**
		 * The switch covers all three blink frames.
		 */
		private TexturePair frame(BlinkFrame frame) {
			return switch (frame) {
				case NORMAL -> this.normal;
				case CE_1 -> this.ce1;
				case CE_2 -> this.ce2;
			};
		}
	}

	private enum BlinkFrame {
		NORMAL,
		CE_1,
		CE_2
	}

	/**
	 * Times are in ticks, and -1 marks an unset value.
	 */
	private static final class BlinkState {
		private double lastRenderTick = -1.0;
		private double blinkStartTick = -1.0;
		private double nextBlinkTick = -1.0;

		// A blink shows CE_1 for one tick, CE_2 for two ticks, then CE_1 again for one tick
		private BlinkFrame frameAt(double renderTick) {
			// If time runs backwards, the blink is cancelled and the schedule is built again from
			// the new time.
			if (this.lastRenderTick >= 0.0 && renderTick < this.lastRenderTick) {
				this.reset(renderTick);
			}
			if (this.nextBlinkTick < 0.0) {
				this.scheduleNext(renderTick);
			}
			// The blink begins at the first render tick at or after the scheduled one, so the
			// frame timing counts from when it actually started.
			if (this.blinkStartTick < 0.0 && renderTick >= this.nextBlinkTick) {
				this.blinkStartTick = renderTick;
			}
			this.lastRenderTick = renderTick;

			if (this.blinkStartTick < 0.0) {
				return BlinkFrame.NORMAL;
			}

			// For a start of 100.0: 100.5 gives CE_1, 102.0 gives CE_2, 103.5 gives CE_1, and
			// 104.0 gives NORMAL and schedules the next blink between 144 and 184.
			double elapsed = renderTick - this.blinkStartTick;
			if (elapsed < 1.0) {
				return BlinkFrame.CE_1;
			}
			if (elapsed < 3.0) {
				return BlinkFrame.CE_2;
			}
			if (elapsed < 4.0) {
				return BlinkFrame.CE_1;
			}

			this.blinkStartTick = -1.0;
			this.scheduleNext(renderTick);
			return BlinkFrame.NORMAL;
		}

		private void reset(double renderTick) {
			this.blinkStartTick = -1.0;
			this.nextBlinkTick = -1.0;
			this.lastRenderTick = renderTick;
		}

		private void scheduleNext(double renderTick) {
			this.nextBlinkTick = renderTick + ThreadLocalRandom.current().nextInt(MIN_BLINK_INTERVAL_TICKS,
					MAX_BLINK_INTERVAL_TICKS + 1);
		}
	}

	/**
	 * strength is both the alpha and the on/off switch, since a value at or below zero skips both
	 * glow passes. shaderPackScale grows with level: 1.016, 1.028, 1.04266.
	 */
	private record BladeGlow(float red, float green, float blue, float strength, float shaderPackScale) {
		/**
		 * NONE has zero strength, so no glow is drawn at that level.
		 */
		private static final BladeGlow NONE = new BladeGlow(0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
		private static final BladeGlow WHITE = new BladeGlow(0.98F, 0.98F, 1.0F, 0.38F, 1.016F);
		private static final BladeGlow YELLOW = new BladeGlow(1.0F, 0.72F, 0.06F, 0.68F, 1.028F);
		private static final BladeGlow RED = new BladeGlow(1.0F, 0.025F, 0.045F, 1.0F, 1.04266F);

		private static BladeGlow forLevel(BloodSeekerInnateSkill.SpiritLevel spiritLevel) {
			return switch (spiritLevel) {
				case NONE -> NONE;
				case WHITE -> WHITE;
				case YELLOW -> YELLOW;
				case RED -> RED;
			};
		}
	}
}
