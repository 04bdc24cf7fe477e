/*
 * Holds the mod's post-processing passes as public static fields and builds them from the client
 * resource manager when register runs. Each pass is constructed in its own try block, so a pass
 * that throws IOException is logged while the rest still load. On failure special_sheath_insight
 * is reset to null, while every other field keeps whatever it held before, which is null if it has
 * never loaded. Readers of these fields therefore have to cope with null.
 */
package com.welvotec.bloodseeker.client.render;

import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.client.render.shaderpasses.BlackWhiteContrastSimple;
import com.welvotec.bloodseeker.client.render.shaderpasses.ColorRadialBlurPass;
import com.welvotec.bloodseeker.client.render.shaderpasses.ImpactBlurPass;
import com.welvotec.bloodseeker.client.render.shaderpasses.PureChromaticAberrationPass;
import com.welvotec.bloodseeker.client.render.shaderpasses.RedSpeedLinesPass;
import com.welvotec.bloodseeker.client.render.shaderpasses.ScreenVignettePass;
import com.welvotec.bloodseeker.client.render.shaderpasses.SpecialSheathInsightPass;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterShadersEvent;

@OnlyIn(Dist.CLIENT)
public class PostPasses {

    /**
     * Built directly from PostPassBase, not from a dedicated subclass like the other passes.
     */
    public static PostPassBase blit;
    public static ScreenVignettePass screen_vignette;
    public static BlackWhiteContrastSimple black_white_contrast;
    public static ColorRadialBlurPass color_radial_blur;
    public static PureChromaticAberrationPass pure_chromatic_aberration;
    public static ImpactBlurPass impact_blur;
    public static RedSpeedLinesPass red_speed_lines;
    public static SpecialSheathInsightPass special_sheath_insight;

    public static void register(RegisterShadersEvent event) {
        // The event argument is never read; the passes load through the resource manager obtained
        // from the Minecraft object, so that object must already exist.
        ResourceManager resourceManager = Minecraft.m_91087_().m_91098_();
        try {
            // This is the only pass whose catch clears the field, so after a failed reload no pass
            // from an earlier load remains in place.
            special_sheath_insight = new SpecialSheathInsightPass("bloodseeker:special_sheath_insight", resourceManager);
        } catch (IOException e) {
            special_sheath_insight = null;
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker special sheath insight pass", e);
        }
        try {
            // From here on a failure only logs and leaves the field as it was, so a pass built by
            // an earlier call to register stays in use.
            blit = new PostPassBase("bloodseeker:blit", resourceManager);
        } catch (IOException e) {
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker blit post-processing pass", e);
        }
        try {
            screen_vignette = new ScreenVignettePass("bloodseeker:screen_vignette", resourceManager);
        } catch (IOException e) {
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker screen vignette pass", e);
        }
        try {
            black_white_contrast = new BlackWhiteContrastSimple("bloodseeker:black_white_simple", resourceManager);
        } catch (IOException e) {
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker black-white flash pass", e);
        }
        try {
            color_radial_blur = new ColorRadialBlurPass("bloodseeker:color_radial_blur", resourceManager);
        } catch (IOException e) {
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker color radial blur pass", e);
        }
        try {
            pure_chromatic_aberration = new PureChromaticAberrationPass("bloodseeker:pure_chromatic_aberration", resourceManager);
        } catch (IOException e) {
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker chromatic aberration pass", e);
        }
        try {
            impact_blur = new ImpactBlurPass("bloodseeker:impact_blur", resourceManager);
        } catch (IOException e) {
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker impact blur pass", e);
        }
        try {
            red_speed_lines = new RedSpeedLinesPass("bloodseeker:red_speed_lines", resourceManager);
        } catch (IOException e) {
            BloodSeeker.LOGGER.error("Failed to load BloodSeeker red speed-lines pass", e);
        }
    }

}
