/*
 * Completes the blood_seeker advancement's first_skill_load criterion shortly after a player loads
 * the Blood Seeker innate skill, and plays rewards when that advancement is earned. queueSkillLoad
 * stores a due tick per player UUID. The end-of-tick handler waits for that tick, drops the entry
 * if the innate skill is something else, and otherwise removes it and hands over the criterion.
 * Logging out clears the entry.
 */
package com.welvotec.bloodseeker.skill.weapon_innate;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.client.effeks.BSEffek;
import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.ItemHandlerHelper;

import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerFirstAwakeningEffects {
    /**
     * An entry is removed only when the skill check fails, when the advancement is found, or when
     * the player logs out.
     */
    private static final Map<UUID, Integer> PENDING_SKILL_LOADS = new HashMap<>();

    private BloodSeekerFirstAwakeningEffects() {
    }

    public static void queueSkillLoad(ServerPlayer player) {
        // putIfAbsent keeps the first due tick, so repeated calls don't push it back. For example,
        // a call at f_19797_ 200 stores 201, and the check runs on the first end phase where the
        // counter is at least 201.
        PENDING_SKILL_LOADS.putIfAbsent(player.m_20148_(), player.f_19797_ + 1);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase for server players passes, so the check runs once per tick and never
        // for a client-side player.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        Integer dueTick = PENDING_SKILL_LOADS.get(player.m_20148_());
        // A tick that hasn't been reached yet, or a failing m_6084_, leaves the entry in place so
        // a later tick retries it. The same holds for a missing patch or a missing advancement
        // below.
        if (dueTick == null || player.f_19797_ < dueTick || !player.m_6084_()) {
            return;
        }

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (playerPatch == null) {
            return;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        // Here the entry is dropped for good, because this player does not have the Blood Seeker
        // innate skill.
        if (container == null || !(container.getSkill() instanceof BloodSeekerInnateSkill)) {
            PENDING_SKILL_LOADS.remove(player.m_20148_());
            return;
        }

        Advancement advancement = player.f_8924_.m_129889_().m_136041_(BloodSeeker.rl("blood_seeker"));
        if (advancement == null) {
            return;
        }

        // The entry is removed before the criterion is handed over, so each queued load tries it
        // at most once.
        PENDING_SKILL_LOADS.remove(player.m_20148_());
        if (!player.m_8960_().m_135996_(advancement).m_8193_()) {
            player.m_8960_().m_135988_(advancement, "first_skill_load");
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PENDING_SKILL_LOADS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onAdvancementEarned(AdvancementEvent.AdvancementEarnEvent event) {
        // Only the blood_seeker advancement earned by a server player triggers the rewards below.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || !event.getAdvancement().m_138327_().equals(BloodSeeker.rl("blood_seeker"))) {
            return;
        }

        // The book is given even when the skill check below fails.
        ItemHandlerHelper.giveItemToPlayer(player, BloodSeekerEnchantments.createUniverseBook());

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (playerPatch != null) {
            SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
            if (container != null && container.getSkill() instanceof BloodSeekerInnateSkill innateSkill) {
                innateSkill.activateRedBlade(container);
            }
        }

        player.m_284548_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                BloodSeekerSounds.HERO.get(),
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );

        // The effects are centered at half of the player's m_20206_ above the feet, except
        // LYCORIS_RADIATA, which sits at the feet with 0.1 instead of 1.25.
        double effekY = player.m_20186_() + player.m_20206_() * 0.5D;
        BSEffek.sendTrackingAndSelf(BSEffek.RED_BACKGROUND, player, player.m_20185_(), effekY, player.m_20189_(), 1.25F);
        BSEffek.sendTrackingAndSelf(BSEffek.BS_BREAK, player, player.m_20185_(), effekY, player.m_20189_(), 1.25F);
        BSEffek.sendTrackingAndSelf(BSEffek.LYCORIS_RADIATA, player, player.m_20185_(), player.m_20186_(), player.m_20189_(), 0.1F);

        // All three Epic Fight particles are sent at the same point with the same count and spread
        // arguments.
        player.m_284548_().m_8767_(
                EpicFightParticles.FORCE_FIELD_END.get(),
                player.m_20185_(),
                effekY,
                player.m_20189_(),
                1,
                0.65D,
                0.5D,
                0.65D,
                0.06D
        );
        player.m_284548_().m_8767_(
                EpicFightParticles.EVISCERATE.get(),
                player.m_20185_(),
                effekY,
                player.m_20189_(),
                1,
                0.65D,
                0.5D,
                0.65D,
                0.06D
        );
        player.m_284548_().m_8767_(
                EpicFightParticles.FORCE_FIELD.get(),
                player.m_20185_(),
                effekY,
                player.m_20189_(),
                1,
                0.65D,
                0.5D,
                0.65D,
                0.06D
        );
    }
}
