/*
 * Draws the Spirit gauge on the client HUD after each GUI render pass by handing the work to the
 * Blood Seeker innate skill whenever that skill occupies the player's weapon-innate slot. The
 * static handler is registered on the Forge event bus through the subscriber annotation, and the
 * class keeps no state. All drawing is done by the skill's renderSpiritGauge, using the event's
 * graphics and partial tick.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.client.gui.screen.config.UISetupScreen;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerSpiritGaugeOverlay {

    private BloodSeekerSpiritGaugeOverlay() {}

    @SubscribeEvent
    public static void renderOverlay(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn when either of the two client fields checked first is null, when the
        // flag on the options object is set, or while Epic Fight's UI setup screen is open.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ instanceof UISetupScreen)
            return;
        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(minecraft.f_91074_);
        if (playerPatch == null)
            return;
        SkillContainer weaponInnate = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        // Only a non-empty slot holding a BloodSeekerInnateSkill draws anything; any other
        // weapon-innate skill leaves the frame untouched.
        if (!weaponInnate.isEmpty()
                && weaponInnate.getSkill() instanceof BloodSeekerInnateSkill skill)
            skill.renderSpiritGauge(weaponInnate, event.getGuiGraphics(), event.getPartialTick());
    }
}
