// Stand-in for Epic Fight's WeaponCapability: a weapon's styles, per-style innate skill and living motions, passive skill and sounds.
package yesman.epicfight.world.capabilities.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Unlike Epic Fight's WeaponCapability, this stub keeps no per-style combo attack animations, so
 * the builder has no way to set them and none can be read back.
 */
public class WeaponCapability extends CapabilityItem {
	protected final Function<LivingEntityPatch<?>, Style> stylegetter;
	protected final Skill passiveSkill;
	protected final SoundEvent smashingSound;
	protected final SoundEvent hitSound;
	protected final HitParticleType hitParticle;
	protected final Map<Style, Function<ItemStack, Skill>> innateSkill;
	protected final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers;
	protected final boolean canBePlacedOffhand;

	protected WeaponCapability(CapabilityItem.Builder builder) {
		super(builder);
		WeaponCapability.Builder weaponBuilder = (WeaponCapability.Builder)builder;
		this.stylegetter = weaponBuilder.styleProvider;
		this.passiveSkill = weaponBuilder.passiveSkill;
		this.smashingSound = weaponBuilder.swingSound;
		this.hitSound = weaponBuilder.hitSound;
		this.hitParticle = weaponBuilder.hitParticle;
		this.innateSkill = weaponBuilder.innateSkillByStyle;
		this.livingMotionModifiers = weaponBuilder.livingMotionModifiers;
		this.canBePlacedOffhand = weaponBuilder.canBePlacedOffhand;
	}

	@Override
	public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
		Function<ItemStack, Skill> provider = this.innateSkill.getOrDefault(this.getStyle(playerpatch), this.innateSkill.get(Styles.COMMON));
		return provider == null ? null : provider.apply(itemstack);
	}

	@Override
	public Skill getPassiveSkill() {
		return this.passiveSkill;
	}

	@Override
	public Style getStyle(LivingEntityPatch<?> entitypatch) {
		return this.stylegetter.apply(entitypatch);
	}

	@Override
	public SoundEvent getSmashingSound() {
		return this.smashingSound;
	}

	@Override
	public SoundEvent getHitSound() {
		return this.hitSound;
	}

	@Override
	public HitParticleType getHitParticle() {
		return this.hitParticle;
	}

	@Override
	public boolean canBePlacedOffhand() {
		return this.canBePlacedOffhand;
	}

	/** The style's living-motion animations, falling back to the COMMON style's. */
	@Override
	public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch, InteractionHand hand) {
		if (hand == InteractionHand.OFF_HAND) {
			return super.getLivingMotionModifier(entitypatch, hand);
		}
		Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> motions = new HashMap<>(this.livingMotionModifiers.getOrDefault(this.getStyle(entitypatch), Map.of()));
		this.livingMotionModifiers.getOrDefault(Styles.COMMON, Map.of()).forEach(motions::putIfAbsent);
		return motions;
	}

	public static class Builder extends CapabilityItem.Builder {
		protected Function<LivingEntityPatch<?>, Style> styleProvider = entitypatch -> Styles.ONE_HAND;
		protected Skill passiveSkill;
		protected SoundEvent swingSound = EpicFightSounds.WHOOSH.get();
		protected SoundEvent hitSound = EpicFightSounds.BLADE_HIT.get();
		protected HitParticleType hitParticle = EpicFightParticles.HIT_BLADE.get();
		protected final Map<Style, Function<ItemStack, Skill>> innateSkillByStyle = new HashMap<>();
		protected final Map<Style, Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> livingMotionModifiers = new HashMap<>();
		protected boolean canBePlacedOffhand = true;

		protected Builder() {
			this.constructor(WeaponCapability::new);
		}

		@Override
		public Builder category(WeaponCategory category) {
			super.category(category);
			return this;
		}

		@Override
		public Builder collider(Collider collider) {
			super.collider(collider);
			return this;
		}

		public Builder styleProvider(Function<LivingEntityPatch<?>, Style> styleProvider) {
			this.styleProvider = styleProvider;
			return this;
		}

		public Builder passiveSkill(Skill passiveSkill) {
			this.passiveSkill = passiveSkill;
			return this;
		}

		public Builder swingSound(SoundEvent swingSound) {
			this.swingSound = swingSound;
			return this;
		}

		public Builder hitSound(SoundEvent hitSound) {
			this.hitSound = hitSound;
			return this;
		}

		public Builder hitParticle(HitParticleType hitParticle) {
			this.hitParticle = hitParticle;
			return this;
		}

		public Builder canBePlacedOffhand(boolean canBePlacedOffhand) {
			this.canBePlacedOffhand = canBePlacedOffhand;
			return this;
		}

		/** The attack reach; nothing here measures reach, so it is not kept. */
		public Builder reach(float reach) {
			return this;
		}

		public Builder innateSkill(Style style, Function<ItemStack, Skill> innateSkill) {
			this.innateSkillByStyle.put(style, innateSkill);
			return this;
		}

		public Builder livingMotionModifier(Style style, LivingMotion livingMotion, AnimationAccessor<? extends StaticAnimation> animation) {
			this.livingMotionModifiers.computeIfAbsent(style, key -> new HashMap<>()).put(livingMotion, animation);
			return this;
		}
	}
}
