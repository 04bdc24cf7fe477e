/*
 * Adds one weapon category, BLOOD_SEEKER, whose parent is TACHI and whose ordinal comes from Epic
 * Fight's enum manager.
 */
package com.welvotec.bloodseeker.gameassets;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

public enum BloodSeekerWeaponCategories implements WeaponCategory {
    BLOOD_SEEKER(CapabilityItem.WeaponCategories.TACHI);

    private final int id;
    private final WeaponCategory parent;

    BloodSeekerWeaponCategories(WeaponCategory parent) {
        this.parent = parent;
        this.id = WeaponCategory.ENUM_MANAGER.assign(this);
    }

    public WeaponCategory getParent() {
        return this.parent;
    }

    @Override
    public boolean isSubtypeOf(WeaponCategory weaponCategory) {
        // Only one level of parent is checked: the result is true for BLOOD_SEEKER or TACHI and
        // false for any category that TACHI itself descends from.
        return this == weaponCategory || this.parent == weaponCategory;
    }

    @Override
    public int universalOrdinal() {
        return this.id;
    }
}
