/*
 * Each client tick, checks whether any living entity with an active Universe form is near the
 * camera. It turns the game, system and microphone capture sources on or off to match, then blends
 * their spectra into one smoothed frame that callers read through current. The demanded flag is
 * recomputed by the scan and then read by refreshInputs and status, so refreshInputs has to run
 * after the scan. A level unload clears demand, stops the sources and resets the frame to silence.
 */
package com.welvotec.bloodseeker.client.audio;

import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.welvotec.bloodseeker.combat.UniverseForm;

import java.util.Iterator;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Runtime policy for the audio auto-mounted to the Universe halo sources. */
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT)
public final class UniverseAudioManager {
    /**
     * The two external sources differ only in the boolean passed to their constructor; each is
     * switched by its own config toggle in refreshInputs.
     */
    private static final ExternalAudioCapture SYSTEM = new ExternalAudioCapture(true);
    private static final ExternalAudioCapture MICROPHONE = new ExternalAudioCapture(false);
    /**
     * Starts each tick as false, so when no qualifying entity is found every capture source is
     * switched off by the following refreshInputs call.
     */
    private static boolean demanded;
    /**
     * Nothing shown clears this flag, including the unload handler, so the chat notice is sent at
     * most once while the client runs.
     */
    private static boolean privacyNoticeShown;
    /**
     * Holds the previous tick's output; smooth blends each new value toward it.
     */
    private static AudioSpectrum.Frame smoothed = AudioSpectrum.Frame.SILENCE;

    private UniverseAudioManager() { }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase passes, so the work runs once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        demanded = false;
        if (mc.f_91073_ != null && !mc.m_91104_() && BloodSeekerClientConfig.UNIVERSE_RINGS_ENABLED.get()
                && BloodSeekerClientConfig.UNIVERSE_RING_OPACITY.get() > 0.0D) {
            Entity camera = mc.m_91288_();
            for (Entity entity : mc.f_91073_.m_104735_()) {
                if (entity instanceof LivingEntity living && living.m_6084_() && UniverseForm.isActive(living)
                        && camera != null && camera.m_20280_(entity) <= 64.0D * 64.0D) {
                    demanded = true;
                    // One matching entity is enough, so the scan stops at the first match.
                    break;
                }
            }
        }
        refreshInputs();
        if (demanded && !privacyNoticeShown && mc.f_91074_ != null && (BloodSeekerClientConfig.UNIVERSE_SYSTEM_AUDIO.get()
                || BloodSeekerClientConfig.UNIVERSE_MICROPHONE_AUDIO.get())) {
            mc.f_91074_.m_5661_(Component.m_237115_("message.bloodseeker.audio.privacy"), false);
            privacyNoticeShown = true;
        }
        // The game frame is forced to silence when game audio is disabled, while the system and
        // microphone frames are read from their sources whatever their toggles are.
        AudioSpectrum.Frame gameFrame = BloodSeekerClientConfig.UNIVERSE_GAME_AUDIO.get()
                ? GameAudioCapture.current() : AudioSpectrum.Frame.SILENCE;
        AudioSpectrum.Frame systemFrame = SYSTEM.current();
        AudioSpectrum.Frame microphoneFrame = MICROPHONE.current();
        float gameGain = BloodSeekerClientConfig.UNIVERSE_GAME_AUDIO_GAIN.get().floatValue();
        float systemGain = BloodSeekerClientConfig.UNIVERSE_SYSTEM_AUDIO_GAIN.get().floatValue();
        float microphoneGain = BloodSeekerClientConfig.UNIVERSE_MICROPHONE_AUDIO_GAIN.get().floatValue();
        // Each band is a gain-weighted sum of the three sources before compression, for example a
        // game level of 0.5 at gain 1 with the others silent gives compress(0.5), about 0.39.
        float level = compress(gameFrame.level() * gameGain + systemFrame.level() * systemGain + microphoneFrame.level() * microphoneGain);
        float bass = compress(gameFrame.bass() * gameGain + systemFrame.bass() * systemGain + microphoneFrame.bass() * microphoneGain);
        float middle = compress(gameFrame.middle() * gameGain + systemFrame.middle() * systemGain + microphoneFrame.middle() * microphoneGain);
        float treble = compress(gameFrame.treble() * gameGain + systemFrame.treble() * systemGain + microphoneFrame.treble() * microphoneGain);
        smoothed = new AudioSpectrum.Frame(
                smooth(smoothed.level(), level), smooth(smoothed.bass(), bass),
                smooth(smoothed.middle(), middle), smooth(smoothed.treble(), treble), System.nanoTime());
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Only acts when m_5776_ reports true for the unloading level.
        if (event.getLevel().m_5776_()) {
            demanded = false;
            refreshInputs();
            smoothed = AudioSpectrum.Frame.SILENCE;
        }
    }

    public static void refreshInputs() {
        GameAudioCapture.setActive(demanded && BloodSeekerClientConfig.UNIVERSE_GAME_AUDIO.get());
        SYSTEM.setActive(demanded && BloodSeekerClientConfig.UNIVERSE_SYSTEM_AUDIO.get());
        MICROPHONE.setActive(demanded && BloodSeekerClientConfig.UNIVERSE_MICROPHONE_AUDIO.get());
    }

    public static AudioSpectrum.Frame current() { return smoothed; }
    public static String status() {
        return "game=" + BloodSeekerClientConfig.UNIVERSE_GAME_AUDIO.get()
                + (demanded ? " (PCM active)" : " (inactive)")
                + ", system=" + BloodSeekerClientConfig.UNIVERSE_SYSTEM_AUDIO.get()
                + " (" + SYSTEM.status() + ")"
                + ", microphone=" + BloodSeekerClientConfig.UNIVERSE_MICROPHONE_AUDIO.get()
                + " (" + MICROPHONE.status() + ")";
    }
    /**
     * Clamps negatives to 0 and maps 0 to 0, 1 to about 0.63 and large sums toward 1, so the
     * output stays in 0 to 1 whatever the gains are.
     */
    private static float compress(float value) { return (float) (1.0D - Math.exp(-Math.max(0.0F, value))); }
    private static float smooth(float old, float target) {
        // Rises fast and falls slowly, for example from 0 toward 1 it moves to 0.65, while from 1
        // toward 0 it moves to 0.75.
        return old + (target - old) * (target > old ? 0.65F : 0.25F);
    }
}
