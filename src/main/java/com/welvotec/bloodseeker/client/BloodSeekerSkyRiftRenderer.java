/*
 * Draws a full-screen sky rift effect by passing portal axes, sizes and timing to the skyRift
 * shader and rasterising one triangle over the viewport. render first checks its inputs and
 * returns without touching GL state when any check fails. It then reads the current blend, depth,
 * cull and color-mask state, sets its own state, uploads the uniforms and calls
 * drawScreenTriangle. A finally block puts the saved state back even if drawing throws.
 * normalizeOrNull screens the three portal axes, and captureColorMask reads the four color write
 * flags into a ColorMaskState.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.BloodSeeker;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.system.MemoryStack;

@OnlyIn(Dist.CLIENT)
public final class BloodSeekerSkyRiftRenderer {
    /**
     * Bound to the shader's RiftSampler slot on every call to render.
     */
    private static final ResourceLocation RIFT_DATA_TEXTURE = BloodSeeker.rl("textures/environment/rift_data.png");

    private BloodSeekerSkyRiftRenderer() {
    }

    /**
     * Several inputs are clamped before upload. The aperture radii and eyeHalfSize are raised to
     * at least 1, apertureProgress and globalAlpha are clamped to 0..1, presenceTime is raised to
     * at least 0, and riftSeed is passed unchanged; for example apertureHalfWidth 0.4 is sent as
     * 1.0 and globalAlpha 1.3 as 1.0.
     */
    public static void render(Minecraft minecraft,
                              Matrix4f inverseViewProjection,
                              Vec3 portalCenter,
                              Vec3 portalRight,
                              Vec3 portalUp,
                              Vec3 portalNormal,
                              float apertureHalfWidth,
                              float apertureHalfHeight,
                              float eyeHalfSize,
                              float apertureProgress,
                              float eyeScale,
                              float presenceTime,
                              float globalAlpha,
                              float riftSeed,
                              boolean onShaderpack) {
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }
        // A value at or below 0.001 ends the call before any GL query, so a closed, shrunk or
        // fully faded rift causes no state changes at all.
        if (apertureProgress <= 0.001F || eyeScale <= 0.001F || globalAlpha <= 0.001F) {
            return;
        }
        // Both fields read from m_91385_() must be positive; a zero or negative value skips the
        // frame.
        if (minecraft.m_91385_().f_83915_ <= 0 || minecraft.m_91385_().f_83916_ <= 0) {
            return;
        }

        // All three axes must pass normalizeOrNull, and a single null or near-zero axis aborts the
        // draw.
        Vec3 normal = normalizeOrNull(portalNormal);
        Vec3 right = normalizeOrNull(portalRight);
        Vec3 up = normalizeOrNull(portalUp);
        if (normal == null || right == null || up == null) {
            return;
        }

        ShaderInstance skyRift;
        // An IllegalStateException or NullPointerException from the shader lookup skips the frame
        // instead of propagating; no state has been captured or changed yet, so nothing needs
        // restoring.
        try {
            skyRift = BloodSeekerShaders.skyRift();
        } catch (IllegalStateException | NullPointerException ignored) {
            return;
        }

        // Everything this method or drawScreenTriangle changes is read straight from GL here. This
        // lets the finally block restore whatever the caller had, including a disabled blend or a
        // non-default depth function.
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        int previousBlendSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int previousBlendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int previousBlendSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int previousBlendDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        int previousBlendEquation = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
        boolean depthTestEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cullEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthMaskEnabled = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int previousDepthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        ColorMaskState previousColorMask = captureColorMask();

        try {
            RenderSystem.setShader(BloodSeekerShaders::skyRift);
            RenderSystem.enableBlend();
            // The source is added at full weight and the destination is scaled by one minus the
            // source alpha, for both the color and the alpha channels.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
            );
            // Fragments are depth-tested with LEQUAL but depth writes are off, so the rift is
            // tested against existing depth and leaves the depth buffer as it was for later
            // passes.
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            RenderSystem.depthMask(false);
            // Culling is disabled so the triangle's winding order can never discard it.
            RenderSystem.disableCull();
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

            int riftDataTextureId = minecraft.m_91097_().m_118506_(RIFT_DATA_TEXTURE).m_117963_();
            skyRift.m_173350_("RiftSampler", riftDataTextureId);
            skyRift.m_173356_("inverseViewProjectionMatrix").m_5679_(inverseViewProjection);
            skyRift.m_173356_("portalCenter").m_5889_(
                    (float) portalCenter.f_82479_,
                    (float) portalCenter.f_82480_,
                    (float) portalCenter.f_82481_
            );
            skyRift.m_173356_("portalRight").m_5889_((float) right.f_82479_, (float) right.f_82480_, (float) right.f_82481_);
            skyRift.m_173356_("portalUp").m_5889_((float) up.f_82479_, (float) up.f_82480_, (float) up.f_82481_);
            skyRift.m_173356_("portalNormal").m_5889_((float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_);
            skyRift.m_173356_("apertureRadiusX").m_5985_(Math.max(apertureHalfWidth, 1.0F));
            skyRift.m_173356_("apertureRadiusY").m_5985_(Math.max(apertureHalfHeight, 1.0F));
            skyRift.m_173356_("apertureProgress").m_5985_(Mth.m_14036_(apertureProgress, 0.0F, 1.0F));
            skyRift.m_173356_("eyeHalfSize").m_5985_(Math.max(eyeHalfSize, 1.0F));
            skyRift.m_173356_("presenceTime").m_5985_(Math.max(presenceTime, 0.0F));
            skyRift.m_173356_("effectAlpha").m_5985_(Mth.m_14036_(globalAlpha, 0.0F, 1.0F));
            skyRift.m_173356_("riftSeed").m_5985_(riftSeed);

            // Drawn inside the try so the finally block restores state even if the upload throws.
            drawScreenTriangle(skyRift, onShaderpack);
        } finally {
            // The flags are restored first, then the depth function and masks, then the blend
            // equation and factors from the raw GL enums saved above.
            if (blendEnabled) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            if (depthTestEnabled) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            if (cullEnabled) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            RenderSystem.depthFunc(previousDepthFunc);
            RenderSystem.depthMask(depthMaskEnabled);
            RenderSystem.colorMask(
                    previousColorMask.red,
                    previousColorMask.green,
                    previousColorMask.blue,
                    previousColorMask.alpha
            );
            RenderSystem.blendEquation(previousBlendEquation);
            RenderSystem.blendFuncSeparate(
                    previousBlendSrcRgb,
                    previousBlendDstRgb,
                    previousBlendSrcAlpha,
                    previousBlendDstAlpha
            );
            // Shader color is reset to opaque white, the same value set before drawing; the
            // previous shader color is not saved.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Returns null for a null vector, for m_82556_() at or below 1e-8, or when the result of
     * m_82541_() has all three components equal to zero; otherwise returns that result.
     */
    private static Vec3 normalizeOrNull(Vec3 value) {
        if (value == null || value.m_82556_() <= 1.0E-8) {
            return null;
        }
        Vec3 normalized = value.m_82541_();
        return normalized.f_82479_ == 0.0 && normalized.f_82480_ == 0.0 && normalized.f_82481_ == 0.0 ? null : normalized;
    }

    /**
     * Reads GL_COLOR_WRITEMASK into four bytes on the LWJGL stack, and any non-zero byte counts as
     * enabled. The try-with-resources pops the stack frame after the record is built.
     */
    private static ColorMaskState captureColorMask() {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            ByteBuffer buffer = stack.malloc(4);
            GL11.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, buffer);
            return new ColorMaskState(
                    buffer.get(0) != 0,
                    buffer.get(1) != 0,
                    buffer.get(2) != 0,
                    buffer.get(3) != 0
            );
        }
    }

    /**
     * skyRift.m_173363_() runs before the upload, and m_173362_() is paired with it in a finally
     * block so it also runs when the upload throws.
     */
    private static void drawScreenTriangle(ShaderInstance skyRift, boolean onShaderpack) {
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85814_);
        // A single oversized triangle covers the full viewport.
        buffer.m_5483_(-1.0D, -1.0D, 0.0D).m_5752_();
        // The vertices (-1,-1), (3,-1) and (-1,3) form a triangle whose long edge passes through
        // (1,1). The whole -1..1 square therefore lies inside it and is covered with no diagonal
        // seam.
        buffer.m_5483_(3.0D, -1.0D, 0.0D).m_5752_();
        buffer.m_5483_(-1.0D, 3.0D, 0.0D).m_5752_();
        skyRift.m_173363_();
        try {
            if (onShaderpack) {
                // Under a shader pack pipeline, force color writes on and depth writes off for this pass.
                GL11.glColorMask(true, true, true, true);
                // These masks are set after the bind and just before the upload, so they apply to
                // this draw only; render's finally block later restores the caller's masks.
                GL11.glDepthMask(false);
            }
            BufferUploader.m_231209_(buffer.m_231175_());
        } finally {
            skyRift.m_173362_();
        }
    }

    /**
     * Holds the four write flags in the same red, green, blue, alpha order that GL reports them.
     */
    private record ColorMaskState(boolean red, boolean green, boolean blue, boolean alpha) {
    }
}
