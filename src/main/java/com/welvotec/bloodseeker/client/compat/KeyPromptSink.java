package com.welvotec.bloodseeker.client.compat;

import net.minecraft.client.KeyMapping;

/**
 * Standard facade for reporting one key prompt, so {@link BloodSeekerKeyPrompts}
 * never touches a third-party API directly.
 */
public interface KeyPromptSink {
    /**
     * Shows one prompt for a set of keys.
     *
     * @param labelKey a translation key
     * @param bindings every key of the chord; pass more than one for a combo
     */
    void submit(String labelKey, KeyMapping... bindings);
}
