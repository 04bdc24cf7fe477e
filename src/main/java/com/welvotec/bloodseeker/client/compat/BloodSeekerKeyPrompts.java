/*
 * Each client tick, reports BloodSeeker key prompts to a prompt sink while the local player is in
 * Epic Fight mode with the BloodSeeker innate skill. The sink is looked up once and cached, and
 * SmartKeyPromptsSink is constructed only when that mod is loaded, so without it every tick
 * returns at once. Each move prompt reads an animation id from the skill's data and is skipped
 * when the id is absent or -1. Otherwise it sends the animation's name key, or a fixed fallback
 * key, together with the move's key chord.
 */
package com.welvotec.bloodseeker.client.compat;

import com.welvotec.bloodseeker.client.BloodSeekerKeyMappings;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerMoveNames;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Reports BloodSeeker's custom prompts to whichever compatible sink is present.
 *
 * <p>Runs only while the player is in Epic Fight mode.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BloodSeekerKeyPrompts {

    /** Smart Key Prompts' mod id. */
    private static final String SMART_KEY_PROMPTS_MOD_ID = "smartkeyprompts";

    /**
     * These fallback translation keys are used when an animation has no name key; the blood shield
     * key is always used as is.
     */
    private static final String HINT_ATTACK = "hint.bloodseeker.attack";
    private static final String HINT_QUICK_ATTACK = "hint.bloodseeker.quick_attack";
    private static final String HINT_SPIRIT_SLASH = "hint.bloodseeker.spirit_slash";
    private static final String HINT_BLOOD_SHIELD = "hint.bloodseeker.blood_shield";
    private static final String HINT_INSIGHT_SLASH = "hint.bloodseeker.insight_slash";
    private static final String HINT_SACRIFICE = "hint.bloodseeker.sacrifice";
    /**
     * Stays null when no compatible mod is loaded, and remains null for the rest of the session.
     */
    private static KeyPromptSink sink;
    private static boolean sinkResolved;

    private BloodSeekerKeyPrompts() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase passes, so prompts are submitted once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        KeyPromptSink target = resolveSink();
        if (target == null) {
            return;
        }
        SkillContainer container = resolveActiveContainer();
        if (container == null) {
            return;
        }
        submitPrompts(target, container);
    }

    private static KeyPromptSink resolveSink() {
        if (!sinkResolved) {
            // Set before the mod check, so the lookup and HUD move happen only once, even when the
            // mod is absent.
            sinkResolved = true;
            if (ModList.get().isLoaded(SMART_KEY_PROMPTS_MOD_ID)) {
                sink = new SmartKeyPromptsSink();
                SmartKeyPromptsSink.applyHudPosition();
            }
        }
        return sink;
    }

    /** The innate skill, but only while the player is actually in Epic Fight mode. */
    @Nullable
    private static SkillContainer resolveActiveContainer() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // A missing player or a non-null f_91080_ means no prompts are submitted this tick.
        if (player == null || minecraft.f_91080_ != null) {
            return null;
        }
        LocalPlayerPatch playerPatch = EpicFightCapabilities.getLocalPlayerPatch(player);
        if (playerPatch == null || !playerPatch.isEpicFightMode()) {
            return null;
        }
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        // Returns the container only when its skill is a BloodSeekerInnateSkill, so other weapons
        // produce no prompts.
        return container != null && container.getSkill() instanceof BloodSeekerInnateSkill ? container : null;
    }

    /**
     * A move whose prompt id is still unset (-1) is simply not reported.
     */
    private static void submitPrompts(KeyPromptSink sink, SkillContainer container) {
        // Prompts are submitted in a fixed order, with single keys KEY1 to KEY3 first, then the
        // blood shield, then the chords.
        submitMovePrompt(sink, container, BloodSeekerSkillDataKeys.PROMPT_ATTACK,
                HINT_ATTACK, BloodSeekerKeyMappings.KEY1);
        submitMovePrompt(sink, container, BloodSeekerSkillDataKeys.PROMPT_QUICK_ATTACK,
                HINT_QUICK_ATTACK, BloodSeekerKeyMappings.KEY2);
        submitMovePrompt(sink, container, BloodSeekerSkillDataKeys.PROMPT_SPIRIT_SLASH,
                HINT_SPIRIT_SLASH, BloodSeekerKeyMappings.KEY3);

        // Blood Shield on KEY4 is always reported.
        sink.submit(HINT_BLOOD_SHIELD, BloodSeekerKeyMappings.KEY4);

        // Chords are passed as several bindings, KEY2 with KEY3 for insight slash, and the same
        // two plus STYLE for the special action.
        submitMovePrompt(sink, container, BloodSeekerSkillDataKeys.PROMPT_INSIGHT_SLASH,
                HINT_INSIGHT_SLASH, BloodSeekerKeyMappings.KEY2, BloodSeekerKeyMappings.KEY3);
        submitMovePrompt(sink, container, BloodSeekerSkillDataKeys.PROMPT_SPECIAL_ACTION,
                HINT_SACRIFICE, BloodSeekerKeyMappings.KEY2, BloodSeekerKeyMappings.KEY3,
                BloodSeekerKeyMappings.STYLE);
    }

    private static void submitMovePrompt(KeyPromptSink sink, SkillContainer container,
                                         RegistryObject<SkillDataKey<Integer>> promptKey,
                                         String fallbackHint, KeyMapping... bindings) {
        // An absent data value becomes -1, so it is skipped exactly like an unset prompt.
        int animationId = container.getDataManager().getDataValueOptional(promptKey.get()).orElse(-1);
        if (animationId == -1) {
            return;
        }
        // Uses the fallback hint when the animation has no name key.
        String nameKey = BloodSeekerMoveNames.nameKeyOf(AnimationManager.byId(animationId));
        sink.submit(nameKey == null ? fallbackHint : nameKey, bindings);
    }
}
