/*
 * Tracks and gates a special-sheath stance for players whose weapon-innate slot holds a
 * BloodSeekerInnateSkill. Two booleans live in that skill container's data manager:
 * SPECIAL_SHEATHED, set by begin and cleared by end, tick and clear, and IAI_COUNTER_SUCCESS, set
 * through setCounterSuccessful. The can* methods read these flags together with the current
 * animation and its elapsed time, and leave the time thresholds to SpecialSheathTiming.
 * canExecuteNode combines them to decide which combo node may run. Writes use setData on the
 * logical client and setDataSync on the server, and are skipped when the value is unchanged.
 */
package com.welvotec.bloodseeker.combat;

import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.gameassets.combo.SpecialSheathComboNodes;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import javax.annotation.Nullable;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class SpecialSheathController {
    private SpecialSheathController() { }

    public static boolean isActive(LivingEntityPatch<?> executor) {
        var container = ownedContainer(executor);
        // A missing container or a missing data value both count as inactive.
        return container != null && container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPECIAL_SHEATHED.get())
                .orElse(false);
    }

    public static boolean canDraw(PlayerPatch<?> executor, ComboType type) {
        // A combo type with no draw node can never draw.
        if (!isActive(executor) || SpecialSheathComboNodes.drawFor(type) == null) {
            return false;
        }
        var player = executor.getAnimator().getPlayerFor(null);
        // Drawing needs the stance animation itself, not a link animation blending into it, with
        // elapsed time in [1.1666666, 5.35).
        return player != null
                && !player.isEnd()
                && player.getRealAnimation() == BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE
                && !player.getAnimation().get().isLinkAnimation()
                && SpecialSheathTiming.canDraw(player.getElapsedTime());
    }

    public static boolean canExecuteNode(SkillContainer container, ComboNode node, ComboType type) {
        var executor = container.getExecutor();
        // If an Iai or Spirit slash is still too early to interrupt, the only node allowed is
        // ENTRY, used as a resheath out of Spirit Slash after a successful counter.
        if (!canInterruptDraw(executor) && (node != SpecialSheathComboNodes.ENTRY || !canResheath(executor, type))) {
            return false;
        }
        // While in the stance, only the draw node matching this combo type may run, and only
        // inside the draw window.
        if (isActive(executor)) {
            return node == SpecialSheathComboNodes.drawFor(type) && canDraw(executor, type);
        }
        // Outside the stance, draw nodes are refused. ENTRY needs KEY_3_STYLE, a not-yet-sheathed
        // state and permission to chain from the innate skill. Any other node passes.
        if (SpecialSheathComboNodes.isDrawNode(node)) {
            return false;
        }
        return node != SpecialSheathComboNodes.ENTRY
                || (type == ComboNode.ComboTypes.KEY_3_STYLE
                && !BloodSeekerInnateSkill.isSheathed(executor)
                && BloodSeekerInnateSkill.canChainSpecialSheath(executor));
    }

    public static boolean canInterruptDraw(PlayerPatch<?> executor) {
        var player = executor.getAnimator().getPlayerFor(null);
        if (player == null || player.isEnd()) {
            // No animation, or one that has ended, never blocks.
            return true;
        }
        boolean iai = player.getRealAnimation() == BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_Y;
        boolean spirit = player.getRealAnimation() == BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT;
        // Animations other than the two slashes never block. A link animation always blocks, and
        // the time threshold depends on the slash. Example: at 2.0, Spirit Slash is blocked
        // because it needs 2.75, while Iai is allowed because it needs 1.1666666.
        return (!iai && !spirit)
                || (!player.getAnimation().get().isLinkAnimation()
                && SpecialSheathTiming.canInterruptDraw(player.getElapsedTime(), spirit));
    }

    public static boolean canResheath(PlayerPatch<?> executor, ComboType type) {
        if (type != ComboNode.ComboTypes.KEY_3_STYLE) {
            return false;
        }
        var player = executor.getAnimator().getPlayerFor(null);
        var container = ownedContainer(executor);
        // Resheathing is possible only from Spirit Slash, between DRAW_WINDOW_START and the
        // animation's total time, and only after the counter-success flag is set.
        return player != null
                && container != null
                && !player.isEnd()
                && player.getRealAnimation() == BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT
                && !player.getAnimation().get().isLinkAnimation()
                && SpecialSheathTiming.canResheath(
                player.getElapsedTime(),
                player.getRealAnimation().get().getTotalTime(),
                container.getDataManager()
                        .getDataValueOptional(BloodSeekerSkillDataKeys.IAI_COUNTER_SUCCESS.get())
                        .orElse(false));
    }

    /**
     * Sets the counter-success flag. It can only be turned on while Spirit Slash is the current
     * animation.
     */
    public static void setCounterSuccessful(LivingEntityPatch<?> executor, boolean successful) {
        var container = ownedContainer(executor);
        if (container == null) {
            return;
        }
        // Only turning the flag on is gated; clearing it works from any animation, as the begin
        // and end calls in IaiDelayedDamage do.
        if (successful) {
            var player = executor.getAnimator().getPlayerFor(null);
            if (player == null || player.getRealAnimation()
                    != BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT) {
                return;
            }
        }
        boolean current = container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.IAI_COUNTER_SUCCESS.get())
                .orElse(false);
        // Returning early on an unchanged value also stops the spirit-level reward below from
        // being granted twice for one counter.
        if (current == successful) {
            return;
        }
        // The client only updates its local copy. The server syncs the value and alone grants the
        // spirit level, so the reward is not applied on both sides.
        if (executor.isLogicalClient()) {
            container.getDataManager().setData(BloodSeekerSkillDataKeys.IAI_COUNTER_SUCCESS.get(), successful);
        } else {
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.IAI_COUNTER_SUCCESS.get(), successful);
            // A successful counter grants a spirit level.
            if (successful) {
                ((BloodSeekerInnateSkill) container.getSkill()).increaseSpiritLevel(container);
            }
        }
    }

    public static void begin(LivingEntityPatch<?> executor) {
        var container = ownedContainer(executor);
        if (container == null) {
            return;
        }
        // Marks the stance active, calls m_6858_(false) on the entity, then marks the innate skill
        // as sheathed.
        setActive(container, true);
        executor.getOriginal().m_6858_(false);
        BloodSeekerInnateSkill.setSheathedStateFromAnimation(executor, true);
    }

    public static void end(LivingEntityPatch<?> executor, boolean completed) {
        var container = ownedContainer(executor);
        if (container == null) {
            return;
        }
        // The stance flag is cleared even when the end is interrupted or the entity fails m_6084_;
        // only a completed end goes on to the sheathed follow-up.
        clear(container);
        if (!completed || !executor.getOriginal().m_6084_()) {
            return;
        }
        BloodSeekerInnateSkill.setSheathedStateFromAnimation(executor, true);
        // The server resets the combo. The client instead plays a sheathed animation that matches
        // the current living motion, blended over 0.15, with RUN and CHASE sharing the run
        // animation.
        if (!executor.isLogicalClient()) {
            ((BloodSeekerInnateSkill) container.getSkill()).resetCombo(container);
            return;
        }
        if (executor.currentLivingMotion == LivingMotions.RUN || executor.currentLivingMotion == LivingMotions.CHASE) {
            executor.playAnimation(BloodSeekerAnimations.SHEATHED_RUN, 0.15F);
        } else if (executor.currentLivingMotion == LivingMotions.WALK) {
            executor.playAnimation(BloodSeekerAnimations.SHEATHED_WALK, 0.15F);
        } else {
            executor.playAnimation(BloodSeekerAnimations.SHEATHED_IDLE, 0.15F);
        }
    }

    public static void tick(SkillContainer container) {
        var executor = container.getExecutor();
        if (!isActive(executor)) {
            return;
        }
        var animation = executor.getAnimator().getPlayerFor(null);
        // Checked on every tick so the flag follows the animation. Leaving the stance animation,
        // leaving Epic Fight mode or failing m_6084_ drops the stance and, on the server, resets
        // the combo.
        if (!executor.getOriginal().m_6084_() || !executor.isEpicFightMode() || animation == null
                || animation.getRealAnimation() != BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE) {
            clear(container);
            if (!executor.isLogicalClient()) {
                ((BloodSeekerInnateSkill) container.getSkill()).resetCombo(container);
            }
        }
    }

    public static void clear(SkillContainer container) {
        setActive(container, false);
    }

    private static void setActive(SkillContainer container, boolean active) {
        boolean current = container.getDataManager()
                .getDataValueOptional(BloodSeekerSkillDataKeys.SPECIAL_SHEATHED.get())
                .orElse(false);
        // Unchanged values are not rewritten, which avoids a needless sync.
        if (current == active) {
            return;
        }
        if (container.getExecutor().isLogicalClient()) {
            container.getDataManager().setData(BloodSeekerSkillDataKeys.SPECIAL_SHEATHED.get(), active);
        } else {
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.SPECIAL_SHEATHED.get(), active);
        }
    }

    @Nullable
    private static SkillContainer ownedContainer(LivingEntityPatch<?> executor) {
        if (!(executor instanceof PlayerPatch<?> player)) {
            return null;
        }
        // Returns null for executors that are not players and for any other innate skill; callers
        // treat null as inactive and do nothing.
        var container = player.getSkill(SkillSlots.WEAPON_INNATE);
        return container.getSkill() instanceof BloodSeekerInnateSkill ? container : null;
    }
}
