package com.welvotec.bloodseeker.client.compat;

import com.welvotec.bloodseeker.BloodSeeker;
import com.mafuyu404.smartkeyprompts.Config;
import com.mafuyu404.smartkeyprompts.util.PromptUtils;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;

/**
 * Reports prompts to Smart Key Prompts's public API.
 *
 * <p><b>Runtime requirement:</b> this class links against the prompt mod, so it is
 * only ever touched when that mod is present.
 */
final class SmartKeyPromptsSink implements KeyPromptSink {
    private static final String GROUP = "bloodseeker";
    private static final String COMBINATION_SEPARATOR = "+";
    private static final int TOP_RIGHT_POSITION = 3;
    private static final int SMART_KEY_PROMPTS_DEFAULT_POSITION = 1;

    /**
     * Moves the Smart Key Prompts HUD to the top right while it is still at its default position.
     */
    static void applyHudPosition() {
        try {
            Config current = Config.get();
            // Only the default position is changed, so a position the user chose is kept.
            if (current == null || current.position() != SMART_KEY_PROMPTS_DEFAULT_POSITION) {
                return;
            }

            // Scale and blacklist are copied over unchanged, and the new config is saved to disk.
            Config.UNIT.setValue(new Config(current.scale(), TOP_RIGHT_POSITION, current.blacklist()));
            Config.UNIT.save();
        } catch (Exception exception) {
            BloodSeeker.LOGGER.warn("Unable to move Smart Key Prompts HUD to the top right corner", exception);
        }
    }

    @Override
    public void submit(String labelKey, KeyMapping... bindings) {
        // A prompt with no keys is dropped.
        if (bindings == null || bindings.length == 0) {
            return;
        }

        // Builds the chord from each binding's current key, joined with "+".
        String physicalKeys = Arrays.stream(bindings)
                .map(KeyMapping::getKey)
                .map(InputConstants.Key::m_84874_)
                .collect(Collectors.joining(COMBINATION_SEPARATOR));

        // Every prompt is added to the same "bloodseeker" group and marked as custom.
        PromptUtils.addDesc(labelKey)
                .forKey(physicalKeys)
                .withCustom(true)
                .toGroup(GROUP);
    }
}
