/*
 * Turns one burst request into randomly placed and oriented blood tear decals around a point, on
 * the client only. playBloodTears seeds one Random from the caller's seed, gets each tear's frame
 * and size from createPlacement, and passes them to spawnBloodTear, which builds a TearPlane and a
 * TearEffectRequest with the shared style and submits it. Since every draw comes from that one
 * generator in a fixed order, equal seeds and arguments give equal layouts.
 */
package com.welvotec.bloodseeker.client.vfx;

import com.guhao.vix.api.tear.TearColor;
import com.guhao.vix.api.tear.TearPlane;
import com.guhao.vix.api.tear.TearRenderMode;
import com.guhao.vix.api.tear.TearRevealMode;
import com.guhao.vix.api.tear.TearStyle;
import com.guhao.vix.client.lib.tear.TearEffectRequest;
import com.guhao.vix.client.lib.tear.TearEffects;

import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/// 客户端专用的 TearLib 表现层包装。
@OnlyIn(Dist.CLIENT)
public final class BloodSeekerTearEffects {
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);
    /**
     * Shared counter; each burst takes one value so that its tear ids differ from those of other
     * bursts.
     */
    private static final AtomicLong NEXT_EFFECT_ID = new AtomicLong();
    private static final TearColor BLOOD_TEAR_CORE_COLOR = new TearColor(0.34f, 0.008f, 0.015f, 1.0f);
    private static final TearColor BLOOD_TEAR_EDGE_COLOR = new TearColor(1.0f, 0.025f, 0.040f, 0.94f);
    /**
     * One style for every tear: a 140-tick life with a 3-tick fade-in and 38-tick fade-out, and
     * all timing variation set to zero.
     */
    private static final TearStyle BLOOD_TEAR_STYLE = TearStyle.builder()
        .textureAtlas(TearStyle.DEFAULT_TEXTURE, 1, 4)
        .coreColor(BLOOD_TEAR_CORE_COLOR)
        .edgeColor(BLOOD_TEAR_EDGE_COLOR)
        .coreWidth(0.1375)
        .edgeWidth(0.2)
        .surfaceOffset(0.018)
        .jaggedness(0.18)
        .targetSegmentLength(0.13)
        .pointWidthVariation(0.56)
        .taperStrength(0.82)
        .scratchWidthVariation(0.52)
        .scratchOpacityVariation(0.28)
        .branchChance(0.90)
        .maxBranches(3)
        .microScratchChance(0.95)
        .maxMicroScratches(3)
        .lifetimeTicks(140)
        .fadeInTicks(3)
        .fadeOutTicks(38)
        .delayVariationTicks(0)
        .lifetimeVariationTicks(0)
        .fadeInVariationTicks(0)
        .fadeOutVariationTicks(0)
        .revealTicks(0)
        .revealMode(TearRevealMode.FROM_CENTER)
        .maxRenderDistance(128.0)
        .renderMode(TearRenderMode.TRANSLUCENT)
        .build();

    private BloodSeekerTearEffects() {
    }

    public static void playBloodTears(
        Level level,
        Vec3 center,
        float radius,
        float halfHeight,
        int tearCount,
        long seed
    ) {
        // On any non-client level the call returns before taking an id.
        if (!(level instanceof ClientLevel clientLevel)) {
            return;
        }

        // A tearCount of zero or less spawns nothing but still uses up an id.
        long effectId = NEXT_EFFECT_ID.getAndIncrement();
        Random random = new Random(seed);
        for (int index = 0; index < tearCount; index++) {
            TearPlacement placement = createPlacement(center, radius, halfHeight, random);
            // Each tear's seed is drawn after createPlacement has made its own draws, so adding a
            // draw there changes every later tear.
            spawnBloodTear(
                clientLevel,
                placement.center(),
                placement.axis(),
                placement.normal(),
                placement.length(),
                placement.breadth(),
                effectId,
                index,
                random.nextLong()
            );
        }
    }

    private static void spawnBloodTear(
        ClientLevel level,
        Vec3 center,
        Vec3 axis,
        Vec3 normal,
        double length,
        double breadth,
        long effectId,
        int index,
        long seed
    ) {
        TearPlane plane = TearPlane
            .builder(center, normal, axis)
            .length(length)
            .breadth(breadth)
            .build();

        // Ids look like bloodseeker:blood_tear/7_2 for the third tear of burst 7.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
            "bloodseeker",
            "blood_tear/" + Long.toUnsignedString(effectId) + "_" + index
        );

        TearEffectRequest request = TearEffectRequest
            .builder(id, plane)
            .style(BLOOD_TEAR_STYLE)
            .seed(seed)
            .maxBlockChecks(32_768)
            .maxDecals(768)
            .build();

        TearEffects.spawn(request);
    }

    private static TearPlacement createPlacement(Vec3 center, float radius, float halfHeight, Random random) {
        // Half length is 12% to 62% of the radius, so radius 2 gives 0.24 to 1.24.
        double horizontalHalfLength = radius * randomRange(random, 0.12, 0.62);
        double verticalHalfBreadth = Math.min(halfHeight, radius * randomRange(random, 0.12, 0.90));
        double azimuth = random.nextDouble() * Math.PI * 2.0;
        double elevation = randomRange(random, -Math.PI * 0.20, Math.PI * 0.20);
        double horizontalDirectionScale = Math.cos(elevation);
        Vec3 axis = new Vec3(
            Math.cos(azimuth) * horizontalDirectionScale,
            Math.sin(elevation),
            Math.sin(azimuth) * horizontalDirectionScale
        ).m_82541_();

        // The reference must not be nearly parallel to the axis. With elevation held within ±0.2π
        // the vertical part stays under about 0.59, so UP is the one used.
        Vec3 reference = Math.abs(axis.f_82480_) > 0.90 ? new Vec3(1.0, 0.0, 0.0) : UP;
        Vec3 baseNormal = axis.m_82537_(reference).m_82541_();
        // Spinning the base normal about the axis gives the plane a random roll while the axis
        // stays inside it.
        Vec3 normal = rotateAroundAxis(baseNormal, axis, random.nextDouble() * Math.PI * 2.0).m_82541_();
        Vec3 breadthDirection = normal.m_82537_(axis).m_82541_();

        // This is a sum of extents, so it can overstate how far the tear reaches from its center.
        double horizontalReach = horizontalLength(axis) * horizontalHalfLength
            + horizontalLength(breadthDirection) * verticalHalfBreadth;
        double verticalReach = Math.abs(axis.f_82480_) * horizontalHalfLength
            + Math.abs(breadthDirection.f_82480_) * verticalHalfBreadth;

        // 按血迹的水平伸展收缩中心半径，在圆盘内均匀取点。
        double maximumCenterRadius = Math.max(0.0, radius * 1.10 - horizontalReach * 0.85);
        // The square root spreads centers evenly by area across the disc. Radius 2 and a reach of
        // 1 give a maximum of 2.2 − 0.85 = 1.35.
        double centerRadius = Math.sqrt(random.nextDouble()) * maximumCenterRadius;
        double centerAngle = random.nextDouble() * Math.PI * 2.0;

        // 允许略微超出半高，并按血迹的竖直伸展收缩可用偏移范围。
        double verticalOverflow = Math.min(radius * 0.15, halfHeight * 0.05);
        // With radius 2, halfHeight 1 and a reach of 0.4, the overflow is min(0.3, 0.05) = 0.05,
        // so offsets fall within ±(1.05 − 0.34) = ±0.71.
        double maximumVerticalOffset = Math.max(0.0, halfHeight + verticalOverflow - verticalReach * 0.85);
        double verticalOffset = randomRange(random, -maximumVerticalOffset, maximumVerticalOffset);

        Vec3 tearCenter = center.m_82520_(
            Math.cos(centerAngle) * centerRadius,
            verticalOffset,
            Math.sin(centerAngle) * centerRadius
        );

        return new TearPlacement(
            tearCenter,
            axis,
            normal,
            horizontalHalfLength * 2.0,
            verticalHalfBreadth * 2.0
        );
    }

    private static double randomRange(Random random, double minimum, double maximum) {
        return minimum + random.nextDouble() * (maximum - minimum);
    }

    private static double horizontalLength(Vec3 vector) {
        return Math.sqrt(vector.f_82479_ * vector.f_82479_ + vector.f_82481_ * vector.f_82481_);
    }

    /**
     * Rodrigues rotation by angle radians about axis. The axis must have unit length, which
     * createPlacement ensures.
     */
    private static Vec3 rotateAroundAxis(Vec3 vector, Vec3 axis, double angle) {
        double cosine = Math.cos(angle);
        double sine = Math.sin(angle);
        return vector.m_82490_(cosine).m_82549_(axis.m_82537_(vector).m_82490_(sine))
            .m_82549_(axis.m_82490_(axis.m_82526_(vector) * (1.0 - cosine)));
    }

    private record TearPlacement(Vec3 center, Vec3 axis, Vec3 normal, double length, double breadth) {}
}
