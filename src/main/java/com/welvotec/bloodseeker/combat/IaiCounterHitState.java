/*
 * record stores targets that were actually struck and recordCounterTarget stores targets that were
 * not. Both kinds are kept as entries keyed by target id, in first-insertion order. After consume,
 * every later record call is refused and every later consume returns empty.
 */
package com.welvotec.bloodseeker.combat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/// 记录待结算的反击目标、伤害与攻击朝向。
/// 只能结算一次；反击成功时返回全部记录，否则返回空列表。
final class IaiCounterHitState {
    static final int MAX_PENDING_HITS = 128;

    private final Map<UUID, Hit> hits = new LinkedHashMap<>();
    private boolean consumed;

    synchronized boolean record(UUID targetId, float damage, float attackYaw) {
        return record(targetId, damage, attackYaw, true);
    }

    /// 记录未实际命中的反击目标；已有记录时不覆盖。
    synchronized boolean recordCounterTarget(UUID targetId, float damage, float attackYaw) {
        return record(targetId, damage, attackYaw, false);
    }

    private boolean record(UUID targetId, float damage, float attackYaw, boolean attackHit) {
        // Damage must be finite, above zero, and still finite when multiplied by four.
        if (consumed
            || targetId == null
            || !Float.isFinite(damage)
            || damage <= 0.0f
            || !Float.isFinite(damage * 4.0f)
            || !Float.isFinite(attackYaw)
        ) {
            return false;
        }
        Hit previous = hits.get(targetId);
        // For a known target, only a struck entry may replace one that was not struck. A new
        // target is refused once 128 are pending. A replaced entry keeps the target's first
        // position in the order.
        if (previous != null ? !attackHit || previous.attackHit() : hits.size() >= MAX_PENDING_HITS) {
            return false;
        }
        hits.put(
            targetId,
            new Hit(targetId, damage, attackYaw, attackHit)
        );
        return true;
    }

    synchronized List<Hit> consume(boolean counterSuccessful) {
        if (consumed) {
            return List.of();
        }
        consumed = true;
        List<Hit> ready = counterSuccessful ? List.copyOf(hits.values()) : List.of();
        hits.clear();
        return ready;
    }

    record Hit(UUID targetId, float damage, float attackYaw, boolean attackHit) {
    }
}
