// Stand-in for Epic Fight's CapabilityItem: what Epic Fight knows about an item (category, collider, sounds, style, skills, living motions).
package yesman.epicfight.world.capabilities.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.gameasset.ColliderPreset;
import yesman.epicfight.gameasset.EpicFightSounds;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class CapabilityItem {
	public static final CapabilityItem EMPTY = CapabilityItem.builder().build();

	protected final WeaponCategory weaponCategory;
	protected final Collider collider;

	protected CapabilityItem(CapabilityItem.Builder builder) {
		this.weaponCategory = builder.category;
		this.collider = builder.collider;
	}

	public static CapabilityItem.Builder builder() {
		return new CapabilityItem.Builder();
	}

	/** The item's modifiers of one attribute in a slot (Epic Fight's style modifiers would join them; none are set here). */
	public static List<AttributeModifier> getAttributeModifiers(Attribute attribute, EquipmentSlot slot, ItemStack itemstack, @Nullable LivingEntityPatch<?> entitypatch) {
		return List.copyOf(itemstack.m_41638_(slot).get(attribute));
	}

	@Nullable
	public Skill getInnateSkill(PlayerPatch<?> playerpatch, ItemStack itemstack) {
		return null;
	}

	@Nullable
	public Skill getPassiveSkill() {
		return null;
	}

	public WeaponCategory getWeaponCategory() {
		return this.weaponCategory;
	}

	public SoundEvent getSmashingSound() {
		return EpicFightSounds.WHOOSH.get();
	}

	public SoundEvent getHitSound() {
		return EpicFightSounds.BLUNT_HIT.get();
	}

	public HitParticleType getHitParticle() {
		return EpicFightParticles.HIT_BLUNT.get();
	}

	public Collider getWeaponCollider() {
		return this.collider != null ? this.collider : ColliderPreset.FIST;
	}

	public Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(LivingEntityPatch<?> entitypatch, InteractionHand hand) {
		return new HashMap<>();
	}

	public Style getStyle(LivingEntityPatch<?> entitypatch) {
		return this.canBePlacedOffhand() ? Styles.ONE_HAND : Styles.TWO_HAND;
	}

	public boolean canBePlacedOffhand() {
		return true;
	}

	/**
	 * Only some of Epic Fight's weapon categories are declared here; Epic Fight also has others,
	 * such as DAGGER, SHIELD and NOT_WEAPON.
	 */
	public enum WeaponCategories implements WeaponCategory {
		AXE, FIST, GREATSWORD, SWORD, UCHIGATANA, SPEAR, TACHI, LONGSWORD;

		private final int id;

		WeaponCategories() {
			this.id = WeaponCategory.ENUM_MANAGER.assign(this);
		}

		@Override
		public int universalOrdinal() {
			return this.id;
		}
	}

	public enum Styles implements Style {
		COMMON, ONE_HAND, TWO_HAND, SHEATH;

		private final int id;

		Styles() {
			this.id = Style.ENUM_MANAGER.assign(this);
		}

		@Override
		public int universalOrdinal() {
			return this.id;
		}
	}

	public static class Builder {
		protected Function<Builder, CapabilityItem> constructor = CapabilityItem::new;
		/**
		 * FIST is the default here, so EMPTY and any item built without a category report FIST;
		 * Epic Fight's builder starts from NOT_WEAPON.
		 */
		protected WeaponCategory category = WeaponCategories.FIST;
		protected Collider collider = ColliderPreset.FIST;

		protected Builder() {
		}

		public Builder constructor(Function<Builder, CapabilityItem> constructor) {
			this.constructor = constructor;
			return this;
		}

		public Builder category(WeaponCategory category) {
			this.category = category;
			return this;
		}

		public Builder collider(Collider collider) {
			this.collider = collider;
			return this;
		}

		public final CapabilityItem build() {
			return this.constructor.apply(this);
		}
	}
}
