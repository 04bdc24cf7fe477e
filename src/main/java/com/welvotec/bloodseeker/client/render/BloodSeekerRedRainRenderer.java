/*
 * Draws red rain as camera-facing textured strips, one per block column, while red weather is
 * active and enabled in the client config. Each frame it syncs the column cache with the config
 * and camera, lets the cache choose columns inside an active owner's area, then writes one strip
 * per column with scrolling texture and distance fade into a private buffer and flushes it at
 * once. BloodSeekerRedWeather calls render at the AFTER_WEATHER stage and clears the cache
 * whenever its state resets.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

public final class BloodSeekerRedRainRenderer {
    private static final ResourceLocation RAIN_TEXTURE = new ResourceLocation("minecraft", "textures/environment/rain.png");
    /**
     * Private buffer source with a 32768-byte builder, flushed at the end of each render call that
     * draws.
     */
    private static final MultiBufferSource.BufferSource RAIN_BUFFER = MultiBufferSource.m_109898_(new BufferBuilder(32768));
    /**
     * Replaced whenever the configured render radius differs from cachedRenderRadius, so a first
     * frame with radius 10 keeps this instance.
     */
    private static RedRainColumnCache columnCache = new RedRainColumnCache(10);
    private static int cachedRenderRadius = 10;
    private static double cachedAreaRadius = 12.0D;

    private BloodSeekerRedRainRenderer() {
    }

    public static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // Each of these exits drops the cached columns so none are stale when rain resumes.
        if (level == null || !BloodSeekerClientConfig.BLOOD_RAIN_ENABLED.get() || !BloodSeekerRedWeather.hasActiveWeather()) {
            clearCache();
            return;
        }

        int renderRadius = BloodSeekerClientConfig.BLOOD_RAIN_RENDER_RADIUS.get();
        int renderHalfHeight = BloodSeekerClientConfig.BLOOD_RAIN_RENDER_HALF_HEIGHT.get();
        double areaRadius = BloodSeekerClientConfig.BLOOD_RAIN_AREA_RADIUS.get();
        if (renderRadius != cachedRenderRadius) {
            columnCache = new RedRainColumnCache(renderRadius);
            cachedRenderRadius = renderRadius;
        }
        // A new area radius changes which columns qualify, so the cached selection is discarded.
        if (areaRadius != cachedAreaRadius) {
            columnCache.clear();
            cachedAreaRadius = areaRadius;
        }

        float fallSpeed = BloodSeekerClientConfig.BLOOD_RAIN_FALL_SPEED.get().floatValue();
        float configuredIntensity = BloodSeekerClientConfig.BLOOD_RAIN_OPACITY.get().floatValue();
        Vec3 camera = event.getCamera().m_90583_();
        int centerX = Mth.m_14107_(camera.f_82479_);
        int centerY = Mth.m_14107_(camera.f_82480_);
        int centerZ = Mth.m_14107_(camera.f_82481_);
        // The strip spans camera height ± renderHalfHeight clamped to the level's bounds; with the
        // camera far beyond them the range is empty and the frame draws nothing without clearing
        // the cache.
        int minY = Math.max(centerY - renderHalfHeight, level.m_141937_());
        int maxY = Math.min(centerY + renderHalfHeight, level.m_151558_());
        if (minY >= maxY) {
            return;
        }

        long gameTime = level.m_46467_();
        float partialTick = event.getPartialTick();
        // A column qualifies only if its centre lies in an active owner's area and level.m_151577_
        // holds there; the weather revision is passed along with it.
        columnCache.update(level, centerX, centerZ, gameTime, BloodSeekerRedWeather.revision(),
            (x, z) -> BloodSeekerRedWeather.isActiveAt(x + 0.5D, z + 0.5D) && level.m_151577_(x, z));
        VertexConsumer buffer = null;
        try {
            for (int column = 0; column < columnCache.columnCount(); column++) {
                int x = columnCache.columnX(column);
                int z = columnCache.columnZ(column);
                // Requested lazily so a batch is started and ended only when at least one column
                // exists.
                if (buffer == null) {
                    buffer = RAIN_BUFFER.m_6299_(RainRenderType.INSTANCE);
                }
                double offsetX = x + 0.5D - camera.f_82479_;
                double offsetZ = z + 0.5D - camera.f_82481_;
                // Floored at 0.01 so a column under the camera doesn't divide by zero.
                double distance = Math.max(0.01D, Math.sqrt(offsetX * offsetX + offsetZ * offsetZ));
                // Halved unit vector across the camera-to-column direction, making each quad one
                // block wide and turned toward the camera.
                double perpX = -offsetZ / distance * 0.5D;
                double perpZ = offsetX / distance * 0.5D;
                int animationOffset = columnCache.hash(column);
                // Each column's hash shifts a 32-tick cycle; e.g. gameTime 100, hash 5,
                // partialTick 0.5 gives 105 & 31 = 9, then 9.5 / 32 ≈ 0.30, times fallSpeed,
                // negated.
                float scroll = -(((gameTime + animationOffset) & 31L) + partialTick) / 32.0F * fallSpeed;
                // Alpha runs from configuredIntensity at the camera to half of it at renderRadius;
                // e.g. radius 10, distance 5 gives fade 0.75 and 0.875 × intensity, and farther
                // columns clamp at 0.
                float areaFade = 1.0F - (float) (distance * distance) / (renderRadius * renderRadius);
                float alpha = ((areaFade * 0.5F) + 0.5F) * configuredIntensity;
                alpha = Mth.m_14036_(alpha, 0.0F, 1.0F);
                double x0 = x + 0.5D - camera.f_82479_ - perpX;
                double x1 = x + 0.5D - camera.f_82479_ + perpX;
                double z0 = z + 0.5D - camera.f_82481_ - perpZ;
                double z1 = z + 0.5D - camera.f_82481_ + perpZ;
                // Positions are camera-relative, while V follows world height at four blocks per
                // texture repeat, so streaks stay fixed in the world apart from scroll.
                double bottom = minY - camera.f_82480_;
                double top = maxY - camera.f_82480_;
                float v0 = minY * 0.25F + scroll;
                float v1 = maxY * 0.25F + scroll;

                buffer.m_5483_(x0, top, z0).m_7421_(0.0F, v0).m_85950_(1.0F, 0.12F, 0.17F, alpha).m_85969_(15728880).m_5752_();
                buffer.m_5483_(x1, top, z1).m_7421_(1.0F, v0).m_85950_(1.0F, 0.12F, 0.17F, alpha).m_85969_(15728880).m_5752_();
                buffer.m_5483_(x1, bottom, z1).m_7421_(1.0F, v1).m_85950_(1.0F, 0.12F, 0.17F, alpha).m_85969_(15728880).m_5752_();
                buffer.m_5483_(x0, bottom, z0).m_7421_(0.0F, v1).m_85950_(1.0F, 0.12F, 0.17F, alpha).m_85969_(15728880).m_5752_();
            }
        } finally {
            if (buffer != null) {
                RAIN_BUFFER.m_109911_();
            }
        }
    }

    static void clearCache() {
        columnCache.clear();
    }

    private static abstract class RainRenderType extends RenderType {
        private static final RenderType INSTANCE = RenderType.m_173215_("bloodseeker_red_rain", DefaultVertexFormat.f_85813_, VertexFormat.Mode.QUADS, 32768, false, true, CompositeState.m_110628_().m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172829_)).m_173290_(new RenderStateShard.TextureStateShard(RAIN_TEXTURE, false, false)).m_110685_(RenderType.f_110139_).m_110671_(RenderType.f_110152_).m_110661_(RenderType.f_110110_).m_110691_(false));

        private RainRenderType() {
            super("bloodseeker_red_rain", DefaultVertexFormat.f_85813_, VertexFormat.Mode.QUADS, 32768, false, true, () -> {
            }, () -> {
            });
        }
    }
}
