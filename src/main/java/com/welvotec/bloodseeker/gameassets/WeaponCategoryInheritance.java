/*
 * Uses reflection to copy the value stored under a fallback weapon category onto a new category,
 * in every instance Map field of an object and its superclasses. Each field is handled on its own,
 * and a failure is logged and skipped. The method returns how many fields gained an entry.
 */
package com.welvotec.bloodseeker.gameassets;

import com.welvotec.bloodseeker.BloodSeeker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import yesman.epicfight.world.capabilities.item.WeaponCategory;

public final class WeaponCategoryInheritance {
    private WeaponCategoryInheritance() {
    }

    public static int inheritMappings(Object target, WeaponCategory category, WeaponCategory fallbackCategory) {
        // Returns 0 for null input or when both categories are the same, since copying a key onto
        // itself would change nothing.
        if (target == null || category == null || fallbackCategory == null || category == fallbackCategory) return 0;

        int inherited = 0;
        // Scan every non-static Map field up the class hierarchy
        for (Class<?> clazz = target.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !Map.class.isAssignableFrom(field.getType())) continue;
                try {
                    // trySetAccessible returns false rather than throwing when module rules block
                    // access, so such fields are logged and skipped.
                    if (!field.trySetAccessible()) {
                        BloodSeeker.LOGGER.warn("Cannot access weapon category mappings: {}.{}", clazz.getName(), field.getName());
                        continue;
                    }
                    Object value = field.get(target);
                    // The instanceof check also skips fields that hold null.
                    if (value instanceof Map<?, ?> map && inheritMapping(target, field, map, category, fallbackCategory)) inherited++;
                } catch (ReflectiveOperationException | RuntimeException exception) {
                    BloodSeeker.LOGGER.warn("Cannot inherit weapon category mappings: {}.{}",
                            clazz.getName(), field.getName(), exception);
                }
            }
        }
        return inherited;
    }

    @SuppressWarnings("unchecked")
    private static boolean inheritMapping(Object target, Field field, Map<?, ?> raw,
                                          WeaponCategory category, WeaponCategory fallbackCategory) throws IllegalAccessException {
        // Existing mappings are never overwritten. For example, a map holding {TACHI→X} becomes
        // {TACHI→X, BLOOD_SEEKER→X}, but a map that already holds BLOOD_SEEKER is left alone.
        if (raw.containsKey(category) || !raw.containsKey(fallbackCategory)) return false;

        Object fallback = raw.get(fallbackCategory);
        if (fallback == null) return false;

        Map<Object, Object> map = (Map<Object, Object>) raw;
        try {
            // An EnumMap keyed by another enum rejects BLOOD_SEEKER with a ClassCastException,
            // which sends it down the copy path below.
            map.put(category, fallback);
        } catch (UnsupportedOperationException | ClassCastException exception) {
            // Immutable or key-restricted map: replace the field with a mutable copy
            Map<Object, Object> copy = new LinkedHashMap<>(map);
            copy.put(category, fallback);
            // If writing the field fails, the IllegalAccessException reaches the caller, which
            // logs it, and the field keeps its old map.
            field.set(target, copy);
        }
        return true;
    }
}
