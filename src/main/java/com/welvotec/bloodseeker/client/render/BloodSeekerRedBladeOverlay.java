/*
 * Darkens the screen corners toward red and adds four blood splashes whenever the local player's
 * Blood Seeker spirit level is RED. At the end of each client tick onClientTick moves overlayAlpha
 * toward 1 or 0 and keeps the previous value. renderOverlay interpolates the two values by partial
 * tick and, above a small threshold, draws a multiply-blended vignette and then the splashes, with
 * depth testing and culling off. The finally block restores GUI state afterwards. Login and logout
 * zero both alphas so a fade does not carry across sessions.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Registered on the Forge bus for the client only, so no register call is needed.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
@OnlyIn(Dist.CLIENT)
public final class BloodSeekerRedBladeOverlay {
    private static final ResourceLocation VIGNETTE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/misc/vignette.png");
    private static final ResourceLocation BLOOD_SPLASH_TEXTURE =
            BloodSeeker.rl("effeks/blood_splash.png");
    private static final int BLOOD_SPLASH_TEXTURE_SIZE = 512;

    /**
     * The fade-in step is 1/14 ≈ 0.071 per tick and the fade-out step is 1/20 = 0.05 per tick.
     */
    private static final int FADE_IN_TICKS = 14;
    private static final int FADE_OUT_TICKS = 20;

    /**
     * Both stay in 0..1 because approach never passes its 0 or 1 target.
     */
    private static float previousOverlayAlpha;
    private static float overlayAlpha;

    private BloodSeekerRedBladeOverlay() {
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the alpha advances once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        final Minecraft minecraft = Minecraft.m_91087_();
        final boolean redBladeActive = isRedBladeActive(minecraft);

        // The old value is saved before the update so rendering can interpolate between ticks.
        previousOverlayAlpha = overlayAlpha;
        // For example, starting from 0 while active, the alpha reaches 1 after 14 ticks; starting
        // from 1 once inactive, it reaches 0 after 20 ticks.
        overlayAlpha = approach(
                overlayAlpha,
                redBladeActive ? 1.0F : 0.0F,
                1.0F / (redBladeActive ? FADE_IN_TICKS : FADE_OUT_TICKS)
        );
    }

    /**
     * LOWEST priority runs this after Post listeners of higher priority, so the overlay draws over
     * them.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderOverlay(final RenderGuiEvent.Post event) {
        final float partialTick = event.getPartialTick();
        final float renderedOverlayAlpha = Mth.m_14179_(partialTick, previousOverlayAlpha, overlayAlpha);

        // Skips all state changes while the overlay is effectively invisible.
        if (renderedOverlayAlpha <= 0.001F) {
            return;
        }

        final GuiGraphics guiGraphics = event.getGuiGraphics();
        final int screenWidth = event.getWindow().m_85445_();
        final int screenHeight = event.getWindow().m_85446_();

        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        final PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();
        // z 1000 keeps the overlay in front of earlier GUI drawing.
        poseStack.m_85837_(0.0D, 0.0D, 1000.0D);

        // Depth test and depth writes are off so nothing hides the overlay and it hides nothing
        // later. Culling is off because the mirrored splashes' negative x scale reverses quad
        // winding.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();

        try {
            renderDarkRedCorners(guiGraphics, screenWidth, screenHeight, renderedOverlayAlpha);
            renderEdgeBlood(guiGraphics, screenWidth, screenHeight, renderedOverlayAlpha);
        } finally {
            // Puts back the default colour, blend, depth and cull state and pops the pose, even on
            // an exception.
            guiGraphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.defaultBlendFunc();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableCull();
            poseStack.m_85849_();
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(final ClientPlayerNetworkEvent.LoggingIn event) {
        reset();
    }

    @SubscribeEvent
    public static void onPlayerLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
        reset();
    }

    private static boolean isRedBladeActive(final Minecraft minecraft) {
        final LocalPlayer player = minecraft.f_91074_;

        if (player == null || !player.m_6084_()) {
            return false;
        }

        final PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);

        // Only the spirit level is checked here, with no weapon or mode condition.
        return playerPatch != null
                && BloodSeekerInnateSkill.getSpiritLevel(playerPatch) == BloodSeekerInnateSkill.SpiritLevel.RED;
    }

    /**
     * 四角借用原版 vignette 纹理制造暗角。
     *
     * 以相乘混合绘制，颜色按 alpha 缩放并偏向红色，使四角呈暗红。
     */
    private static void renderDarkRedCorners(
            final GuiGraphics guiGraphics,
            final int screenWidth,
            final int screenHeight,
            final float alpha
    ) {
        if (alpha <= 0.001F) {
            return;
        }

        // Destination colour becomes destination × (1 − source colour), so brighter texels darken
        // more; alpha takes the source value.
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.ZERO,
                GlStateManager.DestFactor.ONE_MINUS_SRC_COLOR,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO
        );

        // Red has the smallest factor, so it is removed least and the corners turn dark red. At
        // alpha 1, a full-white texel removes 42% of red, 92% of green and all blue; at alpha 0
        // nothing changes.
        guiGraphics.m_280246_(
                0.42F * alpha,
                0.92F * alpha,
                alpha,
                1.0F
        );

        // Stretches the whole texture over the screen at z -90.
        guiGraphics.m_280398_(
                VIGNETTE_TEXTURE,
                0,
                0,
                -90,
                0.0F,
                0.0F,
                screenWidth,
                screenHeight,
                screenWidth,
                screenHeight
        );

        guiGraphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
        // Puts back the default blend before renderEdgeBlood, which uses normal alpha blending.
        RenderSystem.defaultBlendFunc();
    }

    /**
     * 四角加上方形血液粒子。
     */
    private static void renderEdgeBlood(
            final GuiGraphics guiGraphics,
            final int screenWidth,
            final int screenHeight,
            final float alpha
    ) {
        if (alpha <= 0.001F) {
            return;
        }

        // The splash size follows the smaller screen side, but is never less than 180. For
        // example, 480×270 gives 270, and the first splash is 194 wide.
        final int baseSize = Math.max(180, Math.min(screenWidth, screenHeight));

        // Each call places a splash near one corner with its own size, rotation, mirroring, dark
        // red tint and share of the fade alpha.
        drawCenteredTexture(
                guiGraphics,
                BLOOD_SPLASH_TEXTURE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                Math.round(screenWidth * 0.015F),
                Math.round(screenHeight * 0.015F),
                Math.round(baseSize * 0.72F),
                Math.round(baseSize * 0.72F),
                -20.0F,
                false,
                0.58F,
                0.09F,
                0.07F,
                alpha * 0.34F
        );

        drawCenteredTexture(
                guiGraphics,
                BLOOD_SPLASH_TEXTURE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                Math.round(screenWidth * 0.985F),
                Math.round(screenHeight * 0.075F),
                Math.round(baseSize * 0.58F),
                Math.round(baseSize * 0.58F),
                31.0F,
                true,
                0.66F,
                0.11F,
                0.08F,
                alpha * 0.29F
        );

        drawCenteredTexture(
                guiGraphics,
                BLOOD_SPLASH_TEXTURE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                Math.round(screenWidth * 0.055F),
                Math.round(screenHeight * 0.985F),
                Math.round(baseSize * 0.55F),
                Math.round(baseSize * 0.55F),
                148.0F,
                true,
                0.62F,
                0.10F,
                0.08F,
                alpha * 0.27F
        );

        drawCenteredTexture(
                guiGraphics,
                BLOOD_SPLASH_TEXTURE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                BLOOD_SPLASH_TEXTURE_SIZE,
                Math.round(screenWidth * 0.975F),
                Math.round(screenHeight * 0.975F),
                Math.round(baseSize * 0.68F),
                Math.round(baseSize * 0.68F),
                201.0F,
                false,
                0.56F,
                0.08F,
                0.06F,
                alpha * 0.35F
        );
    }

    private static void drawCenteredTexture(
            final GuiGraphics guiGraphics,
            final ResourceLocation texture,
            final int textureWidth,
            final int textureHeight,
            final int centerX,
            final int centerY,
            final int width,
            final int height,
            final float rotationDegrees,
            final boolean mirrored,
            final float red,
            final float green,
            final float blue,
            final float alpha
    ) {
        // Faint or empty splashes are skipped so no pose push is wasted.
        if (alpha <= 0.001F) {
            return;
        }

        if (width <= 0 || height <= 0) {
            return;
        }

        final PoseStack poseStack = guiGraphics.m_280168_();
        poseStack.m_85836_();

        // Translating first makes the rotation and the mirror both act around the splash centre.
        poseStack.m_85837_(centerX, centerY, 0.0D);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotationDegrees));
        poseStack.m_85841_(mirrored ? -1.0F : 1.0F, 1.0F, 1.0F);

        // The clamp keeps alpha within 0..1 for callers that pass larger values.
        guiGraphics.m_280246_(
                red,
                green,
                blue,
                Mth.m_14036_(alpha, 0.0F, 1.0F)
        );

        // Draws the whole texture into a width×height box centred on the origin; integer halving
        // can shift odd sizes by one pixel.
        guiGraphics.m_280411_(
                texture,
                -width / 2,
                -height / 2,
                width,
                height,
                0.0F,
                0.0F,
                textureWidth,
                textureHeight,
                textureWidth,
                textureHeight
        );

        poseStack.m_85849_();
    }

    /**
     * Moves by at most speed without passing the target; for example, 0.95 toward 1 with a step of
     * 0.071 returns 1.
     */
    private static float approach(final float value, final float target, final float speed) {
        if (value < target) {
            return Math.min(target, value + speed);
        }

        return Math.max(target, value - speed);
    }

    private static void reset() {
        previousOverlayAlpha = 0.0F;
        overlayAlpha = 0.0F;
    }
}
