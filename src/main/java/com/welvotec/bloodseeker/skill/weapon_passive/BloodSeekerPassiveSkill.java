/*
 * Adds a weapon passive that heals the wielder for part of the damage they deal while the item
 * from m_21205_ matches BLOOD_SEEKER. setParams clamps the two tuning values from the skill tag,
 * onInitiate registers a damage listener that reads them on every hit, and onRemoved unregisters
 * it by the same UUID. The client-only methods supply the tooltip lines and icon.
 */
package com.welvotec.bloodseeker.skill.weapon_passive;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.item.BloodSeekerItems;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public final class BloodSeekerPassiveSkill extends Skill {
    /**
     * Shared by onInitiate and onRemoved so that removal targets exactly the listener this skill
     * added.
     */
    private static final UUID EVENT_UUID = UUID.fromString("bf2ad705-d26e-44a8-a9d2-99392403e95d");

    private static final float DEFAULT_LIFE_STEAL_RATIO = 0.08F;
    private static final float DEFAULT_MAX_HEAL_PER_HIT = 1.0F;

    /**
     * Defaults hold until setParams runs; the listener reads these fields at each hit rather than
     * capturing them, so later parameter changes apply to it.
     */
    private float lifeStealRatio = DEFAULT_LIFE_STEAL_RATIO;
    private float maxHealPerHit = DEFAULT_MAX_HEAL_PER_HIT;

    public BloodSeekerPassiveSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<Skill> createBloodSeekerPassiveBuilder() {
        return Skill.createBuilder()
                .setCategory(SkillCategories.WEAPON_PASSIVE)
                .setResource(Skill.Resource.NONE);
    }

    @Override
    public void setParams(CompoundTag parameters) {
        super.setParams(parameters);
        // When m_128441_ reports the key, the stored value is clamped to at least zero; otherwise
        // the default is restored, so a tag without the key resets earlier values.
        this.lifeStealRatio = parameters.m_128441_("life_steal_ratio")
                ? Math.max(0.0F, parameters.m_128457_("life_steal_ratio"))
                : DEFAULT_LIFE_STEAL_RATIO;
        this.maxHealPerHit = parameters.m_128441_("max_heal_per_hit")
                ? Math.max(0.0F, parameters.m_128457_("max_heal_per_hit"))
                : DEFAULT_MAX_HEAL_PER_HIT;
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);

        PlayerEventListener listener = container.getExecutor().getEventListener();
        // Heals the wielder by a share of the damage dealt, capped per hit
        listener.addEventListener(
                PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_DAMAGE,
                EVENT_UUID,
                event -> {
                    Player player = container.getExecutor().getOriginal();
                    // Returns before healing unless the item from m_21205_ passes m_150930_
                    // against BLOOD_SEEKER.
                    if (!player.m_21205_().m_150930_(BloodSeekerItems.BLOOD_SEEKER.get())) {
                        return;
                    }

                    // Negative damage counts as zero, then the share is capped; for example, 10
                    // damage gives 10 × 0.08 = 0.8 heal, while 20 damage gives 1.6, capped to 1.0.
                    float healAmount = Math.min(this.maxHealPerHit, Math.max(0.0F, event.getAttackDamage()) * this.lifeStealRatio);
                    // Heals only a positive amount and only while m_21223_ is below m_21233_.
                    if (healAmount > 0.0F && player.m_21223_() < player.m_21233_()) {
                        player.m_5634_(healAmount);
                    }
                }
        );
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        container.getExecutor().getEventListener().removeListener(
                PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_DAMAGE,
                EVENT_UUID
        );
    }

    @OnlyIn(Dist.CLIENT)
    public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem capabilityItem, PlayerPatch<?> playerPatch) {
        // Two lines: the name key in white, then the same key plus ".tooltip" in dark gray.
        return List.of(
                Component.m_237115_(this.getTranslationKey()).m_130940_(ChatFormatting.WHITE),
                Component.m_237115_(this.getTranslationKey() + ".tooltip").m_130940_(ChatFormatting.DARK_GRAY)
        );
    }

    @OnlyIn(Dist.CLIENT)
    public ResourceLocation getSkillTexture() {
        return BloodSeeker.rl("textures/item/blood_seeker.png");
    }
}
