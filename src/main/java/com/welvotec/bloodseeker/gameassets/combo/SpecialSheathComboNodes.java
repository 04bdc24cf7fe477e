/*
 * Builds a small combo graph for a special sheathed stance: a root node and an entry node each
 * lead to two draw attacks on key 1 and key 3, and a KEY_3_STYLE fan-in links many
 * BloodSeekerComboNodes entries toward the key 3 draw. build() creates and names the nodes only
 * the first time it runs, but rebinds their animations on every call. drawFor, isDrawNode and
 * isSpecialNode read the static fields, so they give null or false until build() has run. The
 * fan-in reads BloodSeekerComboNodes fields as they stand when build() runs.
 */
package com.welvotec.bloodseeker.gameassets.combo;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.api.skill.ComboNodeManager;
import com.welvotec.bloodseeker.api.skill.ComboType;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;

import javax.annotation.Nullable;

public final class SpecialSheathComboNodes {
    public static ComboNode ROOT;
    public static ComboNode ENTRY;
    public static ComboNode IAI_SLASH;
    public static ComboNode IAI_SPIRIT_SLASH;

    private SpecialSheathComboNodes() {
    }

    public static void build() {
        // The null check makes node creation, linking and naming run once; later calls skip
        // straight to the animation binding, so no duplicate nodes or names are made.
        if (ROOT == null) {
            ROOT = ComboNode.create();
            // The entry node allows buffered input, needs the basic attack state and resets after
            // 150 ticks; the draw nodes use half that, 75 ticks, with buffering off.
            ENTRY = ComboNode.createNode(null)
                    .setAllowBuffer(true)
                    .setRequiresBasicAttackState(true)
                    .setComboResetTicks(150);
            IAI_SLASH = createDrawNode();
            IAI_SPIRIT_SLASH = createDrawNode();
            // ROOT and ENTRY get the same two edges, both pointing at the shared draw node
            // objects.
            ROOT.key1(IAI_SLASH).key3(IAI_SPIRIT_SLASH);
            ENTRY.key1(IAI_SLASH).key3(IAI_SPIRIT_SLASH);
            // Passes KEY_3_STYLE, the target IAI_SPIRIT_SLASH and 24 source nodes to fanIn on
            // ENTRY; only the nodes listed here take part, so a new combo node must be added to
            // this list to share the link.
            ENTRY.fanIn(ComboNode.ComboTypes.KEY_3_STYLE, IAI_SPIRIT_SLASH,
                    BloodSeekerComboNodes.UNSHEATHED_ROOT,
                    BloodSeekerComboNodes.SPIRIT_CHARGE,
                    BloodSeekerComboNodes.NORMAL_AUTO_1,
                    BloodSeekerComboNodes.NORMAL_AUTO_2,
                    BloodSeekerComboNodes.NORMAL_AUTO_3,
                    BloodSeekerComboNodes.RIGHT_AUTO_1,
                    BloodSeekerComboNodes.RIGHT_AUTO_2,
                    BloodSeekerComboNodes.RED_AUTO_1,
                    BloodSeekerComboNodes.RED_AUTO_2,
                    BloodSeekerComboNodes.RED_AUTO_3,
                    BloodSeekerComboNodes.SPIRIT_SLASH_1_RESOURCE,
                    BloodSeekerComboNodes.SPIRIT_SLASH_1_NO_RESOURCE,
                    BloodSeekerComboNodes.SPIRIT_SLASH_2,
                    BloodSeekerComboNodes.SPIRIT_SLASH_3,
                    BloodSeekerComboNodes.SPIRIT_SLASH_4,
                    BloodSeekerComboNodes.SPIRIT_SLASH_LINK_LEFT_1,
                    BloodSeekerComboNodes.SPIRIT_SLASH_LINK_RIGHT_1,
                    BloodSeekerComboNodes.FORESIGHT_WITH_RESOURCE,
                    BloodSeekerComboNodes.FORESIGHT_WITHOUT_RESOURCE,
                    BloodSeekerComboNodes.FORESIGHT_SPIRIT_SLASH_4,
                    BloodSeekerComboNodes.RED_GAUGE_WHIRLWIND_SLASH,
                    BloodSeekerComboNodes.BLOOD_JUDGEMENT,
                    BloodSeekerComboNodes.EXECUTION,
                    BloodSeekerComboNodes.SACRIFICE);

            // Each name becomes BloodSeeker.rl("combo/blood_seeker/" + path) as a string; for
            // example "iai_slash" gives the resource location for combo/blood_seeker/iai_slash.
            name(ROOT, "special_sheathed_root");
            name(ENTRY, "special_sheathe");
            name(IAI_SLASH, "iai_slash");
            name(IAI_SPIRIT_SLASH, "iai_spirit_slash");
        }
        // These lines sit outside the guard, so each build() call reassigns the three animations;
        // ROOT never gets one here.
        ENTRY.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE);
        IAI_SLASH.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_Y);
        IAI_SPIRIT_SLASH.setAnimationProvider(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT);
    }

    /**
     * Matches by identity: KEY_1 gives IAI_SLASH, KEY_3 gives IAI_SPIRIT_SLASH, and any other
     * type, KEY_3_STYLE included, gives null.
     */
    @Nullable
    public static ComboNode drawFor(ComboType type) {
        if (type == ComboNode.ComboTypes.KEY_1) {
            return IAI_SLASH;
        }
        if (type == ComboNode.ComboTypes.KEY_3) {
            return IAI_SPIRIT_SLASH;
        }
        return null;
    }

    public static boolean isDrawNode(ComboNode node) {
        // Before build() both fields are null, so a non-null node never matches and the result is
        // false.
        return node != null && (node == IAI_SLASH || node == IAI_SPIRIT_SLASH);
    }

    public static boolean isSpecialNode(ComboNode node) {
        // Counts ENTRY and the two draw nodes as special; ROOT is not included.
        return node != null && (node == ENTRY || isDrawNode(node));
    }

    /**
     * Each call returns a fresh node, so the two draw nodes are distinct objects that the identity
     * checks can tell apart.
     */
    private static ComboNode createDrawNode() {
        return ComboNode.createNode(null)
                .setAllowBuffer(false)
                .setRequiresBasicAttackState(true)
                .setComboResetTicks(75);
    }

    private static void name(ComboNode node, String path) {
        ComboNodeManager.assignName(node, BloodSeeker.rl("combo/blood_seeker/" + path).toString());
    }
}
