/*
 * Extends Epic Fight's WeaponCapability with combo-tree roots. Its Builder collects a default root
 * and per-style roots, and the constructor freezes them. getComboRoot picks a root at lookup time
 * from the holder's current style.
 */
package com.welvotec.bloodseeker.capability.item;

import com.welvotec.bloodseeker.api.skill.ComboNode;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCapability;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * A weapon capability that also carries combo-tree roots, one per style plus a default.
 */
public class AdvanceWeaponCapability extends WeaponCapability {
	@Nullable
	private final ComboNode comboRoot;
	private final Map<Style, ComboNode> styleComboRoots;

	protected AdvanceWeaponCapability(CapabilityItem.Builder builder) {
		super(builder);
		// The cast assumes the given builder is this class's Builder, whose constructor wires up
		// this class; any other builder throws ClassCastException.
		Builder advanceBuilder = (Builder) builder;
		this.comboRoot = advanceBuilder.comboRoot;
		// Map.copyOf takes an immutable snapshot, so roots added to the builder afterwards do not
		// reach this capability.
		this.styleComboRoots = Map.copyOf(advanceBuilder.styleComboRoots);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * The root for the holder's current style, else the default root; null when neither is set.
	 */
	@Nullable
	public ComboNode getComboRoot(PlayerPatch<?> playerPatch) {
		// Example: with a root only for style A and a default D, a holder in style A gets A's
		// root, and a holder in any other style gets D.
		ComboNode styleRoot = this.styleComboRoots.get(this.getStyle(playerPatch));
		return styleRoot != null ? styleRoot : this.comboRoot;
	}

	/**
	 * Overrides the inherited builder methods only to keep this type through a chain.
	 */
	public static class Builder extends WeaponCapability.Builder {
		@Nullable
		private ComboNode comboRoot;
		private final Map<Style, ComboNode> styleComboRoots = new HashMap<>();

		protected Builder() {
			// Registering this constructor makes the inherited build path create
			// AdvanceWeaponCapability, so the cast in its constructor holds.
			this.constructor(AdvanceWeaponCapability::new);
		}

		/**
		 * A null root (a tree not built yet) is ignored.
		 */
		public Builder comboRoot(@Nullable ComboNode root) {
			// Skipping null keeps any root set earlier; among non-null calls, the last one wins.
			if (root != null) {
				this.comboRoot = root;
			}
			return this;
		}

		public Builder comboRoot(Style style, @Nullable ComboNode root) {
			if (root != null) {
				// A later call for the same style replaces the earlier root; a null root leaves
				// the existing entry in place.
				this.styleComboRoots.put(style, root);
			}
			return this;
		}

		/**
		 * Nothing of this mod reads the weapon's tags back, so they are not kept.
		 */
		public Builder addTag(ResourceLocation tag) {
			// The tag is dropped and only the builder comes back.
			return this;
		}

		@Override
		public Builder category(WeaponCategory category) {
			super.category(category);
			// The parent's return value is discarded so that callers keep this subtype; the
			// remaining overrides follow the same pattern.
			return this;
		}

		@Override
		public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
			super.styleProvider(styleProvider);
			return this;
		}

		@Override
		public Builder collider(Collider collider) {
			super.collider(collider);
			return this;
		}

		@Override
		public Builder swingSound(SoundEvent swingSound) {
			super.swingSound(swingSound);
			return this;
		}

		@Override
		public Builder hitSound(SoundEvent hitSound) {
			super.hitSound(hitSound);
			return this;
		}

		@Override
		public Builder hitParticle(HitParticleType hitParticle) {
			super.hitParticle(hitParticle);
			return this;
		}

		@Override
		public Builder canBePlacedOffhand(boolean canBePlacedOffhand) {
			super.canBePlacedOffhand(canBePlacedOffhand);
			return this;
		}

		@Override
		public Builder reach(float reach) {
			super.reach(reach);
			return this;
		}

		@Override
		public Builder innateSkill(Style style, Function<ItemStack, Skill> innateSkill) {
			// Innate skills are keyed by style through the parent, separately from the per-style
			// combo roots held here.
			super.innateSkill(style, innateSkill);
			return this;
		}

		@Override
		public Builder passiveSkill(Skill passiveSkill) {
			super.passiveSkill(passiveSkill);
			return this;
		}

		@Override
		public Builder livingMotionModifier(Style style, LivingMotion livingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
			// Modifiers are stored by the parent per style and living motion; this builder keeps
			// no copy.
			super.livingMotionModifier(style, livingMotion, animation);
			return this;
		}
	}
}
