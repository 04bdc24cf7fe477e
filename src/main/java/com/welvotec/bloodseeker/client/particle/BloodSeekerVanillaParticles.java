/*
 * Client-side helpers that draw particle effects for combat moments by combining a few shape
 * primitives. Each public method picks an anchor point: a caller-supplied position, the acting
 * entity, or the target chosen by visualTarget. It then calls spawnRing, spawnSweepRing,
 * spawnVortex, spawnBurst or spawnGroundDebris, which all spawn through the ClientLevel's m_7106_.
 * Methods that take a patch first resolve the level through getClientLevel and return without
 * spawning anything when it is null. Randomness comes from the acting entity's m_217043_ source or
 * the level's f_46441_. The only shared state is immutable static dust options.
 */
package com.welvotec.bloodseeker.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class BloodSeekerVanillaParticles {
    /**
     * One full turn in radians, used to spread ring points evenly or pick random angles.
     */
    private static final double TWO_PI = Math.PI * 2.0;
    /**
     * Built once and reused by every effect instead of being created per particle; the vector
     * holds the colour components and 1.15 is the dust scale.
     */
    private static final DustParticleOptions CRIMSON_DUST = new DustParticleOptions(new Vector3f(0.72F, 0.025F, 0.04F), 1.15F);
    /**
     * A much darker dust with a larger scale (1.35), often layered opposite the crimson dust.
     */
    private static final DustParticleOptions IAI_SHADOW_DUST = new DustParticleOptions(new Vector3f(0.035F, 0.005F, 0.01F), 1.35F);

    /**
     * Private so the class only serves as a holder of static methods.
     */
    private BloodSeekerVanillaParticles() {
    }

    /**
     * Takes the level directly, so there is no null check here. Three concentric rings are
     * layered: 36 crimson points at radius 0.90 moving outward at 0.18, 24 shadow points at radius
     * 1.35 with a negative ySpeed, and 16 more at 0.65. Four sweep particles at radius 1.05 finish
     * the effect.
     */
    public static void iaiCounterRelease(ClientLevel level, Vec3 center) {
        Vec3 origin = center.m_82520_(0.0D, 0.9D, 0.0D);
        spawnRing(level, CRIMSON_DUST, origin, 0.90D, 36, 0.18D, 0.025D);
        spawnRing(level, IAI_SHADOW_DUST, origin, 1.35D, 24, 0.12D, -0.015D);
        spawnRing(level, ParticleTypes.f_175830_, origin, 0.65D, 16, 0.16D, 0.04D);
        spawnSweepRing(level, origin, 1.05D, 4);
    }

    public static void iaiCounterSlash(ClientLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // A near-zero length would make the 1/length scaling below blow up, so a degenerate slash
        // spawns nothing.
        if (length < 0.000001D) {
            return;
        }

        Vec3 normal = delta.m_82490_(1.0D / length);
        // Perpendicular to the slash in the f_82479_/f_82481_ plane: a normal of (1, 0, 0) gives a
        // side of (0, 0, 1). It is not renormalised, so a slash with a large f_82480_ component
        // gets a shorter side vector and a narrower ribbon.
        Vec3 side = new Vec3(-normal.f_82481_, 0.0D, normal.f_82479_);
        // One sample per quarter block, clamped to 12..32. Length 2 gives ceil(8) = 8, raised to
        // 12; length 5 gives 20; length 10 gives 40, capped at 32. Because the loop uses <=, both
        // endpoints are included, giving steps + 1 samples.
        int steps = Math.min(32, Math.max(12, (int) Math.ceil(length * 4.0D)));
        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / steps;
            Vec3 point = from.m_82549_(delta.m_82490_(progress));
            // Ribbon is widest at the middle of the slash and narrows to the ends
            double ribbon = Math.sin(progress * Math.PI) * 0.18D;

            // The crimson strand sits on the positive side of the ribbon, 0.06 above the point,
            // and drifts further out along side. The shadow strand below mirrors it in position
            // and velocity.
            level.m_7106_(CRIMSON_DUST,
                    point.f_82479_ + side.f_82479_ * ribbon,
                    point.f_82480_ + 0.06D,
                    point.f_82481_ + side.f_82481_ * ribbon,
                    side.f_82479_ * 0.045D,
                    0.015D,
                    side.f_82481_ * 0.045D);
            level.m_7106_(IAI_SHADOW_DUST,
                    point.f_82479_ - side.f_82479_ * ribbon,
                    point.f_82480_ - 0.06D,
                    point.f_82481_ - side.f_82481_ * ribbon,
                    -side.f_82479_ * 0.035D,
                    -0.01D,
                    -side.f_82481_ * 0.035D);

            // On even samples the velocity follows the slash direction scaled by (progress - 0.5).
            // At i = 0 that is -0.06 times the normal, and at the last sample +0.06 times it, so
            // these particles spread out from the middle toward both ends.
            if (i % 2 == 0) {
                level.m_7106_(ParticleTypes.f_123810_,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        normal.f_82479_ * (progress - 0.5D) * 0.12D,
                        0.015D,
                        normal.f_82481_ * (progress - 0.5D) * 0.12D);
            }
            if (i % 4 == 0) {
                // Every fourth sample alternates its sideways push: i = 0, 8, 16 push by +0.12 and
                // i = 4, 12, 20 push by -0.12.
                double sign = i % 8 == 0 ? 0.12D : -0.12D;
                level.m_7106_(ParticleTypes.f_175830_,
                        point.f_82479_,
                        point.f_82480_,
                        point.f_82481_,
                        side.f_82479_ * sign,
                        0.025D,
                        side.f_82481_ * sign);
            }
        }

        // A single stationary sweep particle marks the midpoint of the slash.
        Vec3 mid = from.m_82549_(delta.m_82490_(0.5D));
        level.m_7106_(ParticleTypes.f_123766_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 0.0D, 0.0D, 0.0D);
    }

    public static void sacrificeChargePulse(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 center = bodyCenter(entity);
        // The vortex height uses the entity's m_20206_ but never drops below 1.2, so small
        // entities still get a visible column.
        spawnVortex(level, DustParticleOptions.f_123656_, center, entity.m_217043_(), 12, 0.65D, 1.35D, Math.max(1.2D, entity.m_20206_()), 0.075D, 0.035D, 0.025D);
        // A negative radialSpeed makes these 10 ring points drift toward the centre instead of
        // away from it.
        spawnRing(level, ParticleTypes.f_123784_, entity.m_20182_().m_82520_(0.0D, 0.08D, 0.0D), 0.80D, 10, -0.025D, 0.035D);
    }

    public static void sacrificeCataclysm(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 center = bodyCenter(entity);
        RandomSource random = entity.m_217043_();
        // The vortex and both bursts draw from the same RandomSource one after another, so every
        // value is consumed in call order.
        spawnVortex(level, CRIMSON_DUST, center, random, 42, 0.80D, 2.60D, entity.m_20206_() * 1.60D, 0.110D, 0.065D, 0.045D);
        spawnBurst(level, DustParticleOptions.f_123656_, center, random, 30, 0.050D, 0.220D);
        spawnBurst(level, ParticleTypes.f_123755_, center, random, 14, 0.025D, 0.110D);
    }

    public static void sacrificeImpact(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 impact = entity.m_20182_().m_82520_(0.0D, 0.12D, 0.0D);
        level.m_7106_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 0.65D, impact.f_82481_, 0.0D, 0.0D, 0.0D);
        // The sweep ring is raised 0.55 above the impact point, and the 0.65 offset above puts the
        // lone particle just over it.
        spawnSweepRing(level, impact.m_82520_(0.0D, 0.55D, 0.0D), 1.10D, 6);
        spawnRing(level, DustParticleOptions.f_123656_, impact, 1.25D, 42, 0.18D, 0.080D);
        spawnRing(level, ParticleTypes.f_123762_, impact, 1.90D, 28, 0.11D, 0.090D);
        // Debris only appears if spawnGroundDebris finds a non-air block at or just below the
        // impact point; otherwise this step adds nothing.
        spawnGroundDebris(level, impact, entity.m_217043_(), 34, 2.60D, 0.32D);
    }

    public static void sacrificeBladeDraw(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 look = horizontalLook(patch);
        // Spawn point is 0.75 ahead of the body centre along the yaw-only look direction, then
        // raised 0.35, so pitch does not tilt it.
        Vec3 spawn = bodyCenter(entity).m_82549_(look.m_82490_(0.75D)).m_82520_(0.0D, 0.35D, 0.0D);
        RandomSource random = entity.m_217043_();
        spawnBurst(level, ParticleTypes.f_123797_, spawn, random, 18, 0.080D, 0.300D);
        spawnBurst(level, ParticleTypes.f_123810_, spawn, random, 10, 0.035D, 0.160D);
        spawnBurst(level, DustParticleOptions.f_123656_, spawn, random, 24, 0.070D, 0.260D);
    }

    public static void bloodJudgementStart(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 origin = entity.m_20182_().m_82520_(0.0D, 0.08D, 0.0D);
        // Both rings use negative radialSpeed and converge inward; the second is wider (2.00),
        // raised 0.20 and pulls in twice as fast.
        spawnRing(level, DustParticleOptions.f_123656_, origin, 1.15D, 30, -0.040D, 0.035D);
        spawnRing(level, CRIMSON_DUST, origin.m_82520_(0.0D, 0.20D, 0.0D), 2.00D, 24, -0.080D, 0.020D);
        spawnBurst(level, ParticleTypes.f_123762_, bodyCenter(entity), entity.m_217043_(), 12, 0.010D, 0.070D);
    }

    public static void bloodJudgementPower(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 center = bodyCenter(entity);
        RandomSource random = entity.m_217043_();
        spawnVortex(level, DustParticleOptions.f_123656_, center, random, 48, 0.70D, 2.40D, entity.m_20206_() * 1.80D, 0.130D, 0.085D, 0.035D);
        // The negative tangentSpeed makes this vortex swirl opposite to the first one, giving two
        // counter-rotating layers.
        spawnVortex(level, CRIMSON_DUST, center, random, 24, 1.00D, 2.80D, entity.m_20206_() * 1.50D, 0.100D, -0.055D, 0.020D);
        spawnBurst(level, ParticleTypes.f_123810_, center, random, 14, 0.035D, 0.180D);
    }

    public static void bloodJudgementDashTrail(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 center = bodyCenter(entity);
        Vec3 look = horizontalLook(patch);
        Vec3 side = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        RandomSource random = entity.m_217043_();

        // Trail particles spawn behind the entity and drift further backwards
        for (int i = 0; i < 16; i++) {
            // back falls in [0.20, 3.00) behind the body centre, lateral in [-0.375, 0.375), and
            // height within half of m_20206_ either way.
            double back = 0.20D + random.m_188500_() * 2.80D;
            double lateral = (random.m_188500_() - 0.5D) * 0.75D;
            double height = (random.m_188500_() - 0.5D) * entity.m_20206_();
            Vec3 pos = center.m_82546_(look.m_82490_(back)).m_82549_(side.m_82490_(lateral)).m_82520_(0.0D, height, 0.0D);
            // Speed along -look ranges from 0.055 to 0.105, plus a small random f_82480_ jitter of
            // up to ±0.0175.
            Vec3 velocity = look.m_82490_(-0.055D - random.m_188500_() * 0.050D).m_82520_(0.0D, (random.m_188500_() - 0.5D) * 0.035D, 0.0D);
            // i % 4 == 0 holds for i = 0, 4, 8 and 12, so 4 of the 16 particles use f_123762_ and
            // the other 12 use the dust option.
            level.m_7106_(i % 4 == 0 ? ParticleTypes.f_123762_ : DustParticleOptions.f_123656_,
                    pos.f_82479_,
                    pos.f_82480_,
                    pos.f_82481_,
                    velocity.f_82479_,
                    velocity.f_82480_,
                    velocity.f_82481_);
        }
    }

    /**
     * target is a world position from the caller; the entity only supplies the level and the
     * random source.
     */
    public static void bloodJudgementCut(LivingEntityPatch<?> patch, Vec3 target) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        RandomSource random = entity.m_217043_();
        level.m_7106_(ParticleTypes.f_123747_, target.f_82479_, target.f_82480_, target.f_82481_, 0.0D, 0.0D, 0.0D);
        spawnSweepRing(level, target, 1.45D, 8);
        spawnRing(level, DustParticleOptions.f_123656_, target, 2.10D, 48, 0.200D, 0.025D);
        spawnBurst(level, ParticleTypes.f_123798_, target, random, 30, 0.120D, 0.420D);
        spawnBurst(level, ParticleTypes.f_123762_, target, random, 22, 0.040D, 0.180D);
    }

    public static void bloodJudgementFieldPulse(LivingEntityPatch<?> patch, Vec3 center) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        RandomSource random = entity.m_217043_();
        // Radius (1.00 to 4.50) and height (4.00) are fixed here and do not scale with the entity,
        // unlike the other vortices.
        spawnVortex(level, CRIMSON_DUST, center, random, 18, 1.00D, 4.50D, 4.00D, 0.130D, 0.060D, 0.015D);
        spawnBurst(level, DustParticleOptions.f_123656_, center, random, 12, 0.050D, 0.200D);
    }

    public static void bloodJudgementFinish(LivingEntityPatch<?> patch, Vec3 center) {
        LivingEntity entity = patch.getOriginal();
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        RandomSource random = entity.m_217043_();
        level.m_7106_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 0.0D, 0.0D, 0.0D);
        for (int i = 0; i < 4; i++) {
            // The angles are 0, π/2, π and 3π/2, so the four particles sit on the axes at distance
            // 0.80, 0.20 above the centre.
            double angle = TWO_PI * (double) i / 4.0D;
            level.m_7106_(ParticleTypes.f_123813_,
                    center.f_82479_ + Math.cos(angle) * 0.80D,
                    center.f_82480_ + 0.20D,
                    center.f_82481_ + Math.sin(angle) * 0.80D,
                    0.0D,
                    0.0D,
                    0.0D);
        }
        // The largest ring in the class, with 64 points at radius 3.20 moving outward at 0.28.
        spawnRing(level, DustParticleOptions.f_123656_, center, 3.20D, 64, 0.280D, 0.090D);
        spawnBurst(level, ParticleTypes.f_123755_, center, random, 32, 0.080D, 0.320D);
        spawnBurst(level, ParticleTypes.f_123810_, center, random, 18, 0.080D, 0.350D);
    }

    public static void executionCapture(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        // Resolved before the level check; effects are centred on this entity while randomness
        // still comes from the acting entity.
        LivingEntity target = visualTarget(patch);
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 center = bodyCenter(target);
        RandomSource random = entity.m_217043_();
        level.m_7106_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 0.0D, 0.0D, 0.0D);
        spawnRing(level, ParticleTypes.f_175830_, center, 1.15D, 28, -0.120D, 0.020D);
        // Vortex height follows the target's m_20206_, so larger targets get a taller swirl.
        spawnVortex(level, CRIMSON_DUST, center, random, 30, 0.80D, 2.20D, target.m_20206_() * 1.40D, 0.120D, 0.080D, 0.020D);
        spawnBurst(level, ParticleTypes.f_123762_, center, random, 16, 0.030D, 0.130D);
        spawnSweepRing(level, center, 0.90D, 4);
    }

    public static void executionSuspensionPulse(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        LivingEntity target = visualTarget(patch);
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 center = bodyCenter(target);
        RandomSource random = entity.m_217043_();
        spawnVortex(level, CRIMSON_DUST, center, random, 22, 0.75D, 2.00D, target.m_20206_() * 1.80D, 0.105D, 0.070D, 0.035D);
        // The inner, smaller vortex turns the opposite way from the crimson one because of its
        // negative tangentSpeed.
        spawnVortex(level, DustParticleOptions.f_123656_, center, random, 12, 0.50D, 1.45D, target.m_20206_() * 1.30D, 0.080D, -0.045D, 0.025D);
        spawnBurst(level, ParticleTypes.f_123746_, center, random, 5, 0.020D, 0.080D);
    }

    public static void executionSlam(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        LivingEntity target = visualTarget(patch);
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 impact = target.m_20182_().m_82520_(0.0D, 0.15D, 0.0D);
        level.m_7106_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 0.80D, impact.f_82481_, 0.0D, 0.0D, 0.0D);
        spawnRing(level, ParticleTypes.f_123796_, impact, 1.35D, 34, 0.180D, 0.120D);
        spawnRing(level, DustParticleOptions.f_123656_, impact, 1.05D, 28, 0.220D, 0.080D);
        // 24 debris pieces spread within radius 2.00 of the target's feet, only when a non-air
        // block is found there.
        spawnGroundDebris(level, impact, entity.m_217043_(), 24, 2.00D, 0.28D);
    }

    public static void executionCut(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        LivingEntity target = visualTarget(patch);
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        Vec3 center = bodyCenter(target);
        RandomSource random = entity.m_217043_();
        level.m_7106_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 0.0D, 0.0D, 0.0D);
        spawnSweepRing(level, center, 1.15D, 6);
        spawnBurst(level, ParticleTypes.f_123797_, center, random, 26, 0.120D, 0.400D);
        spawnBurst(level, ParticleTypes.f_123798_, center, random, 20, 0.100D, 0.320D);
        spawnBurst(level, DustParticleOptions.f_123656_, center, random, 26, 0.080D, 0.320D);
    }

    public static void executionBlackHoleCharge(LivingEntityPatch<?> patch) {
        LivingEntity entity = patch.getOriginal();
        LivingEntity target = visualTarget(patch);
        ClientLevel level = getClientLevel(entity);
        if (level == null) {
            return;
        }

        // Scale 1.00 keeps the base radii; the appearance variant below uses 1.45.
        spawnBlackHoleVortex(level, bodyCenter(target), entity.m_217043_(), 1.00D);
    }

    public static void executionBlackHoleAppearance(ClientLevel level, Vec3 center) {
        // Uses the level's own f_46441_ random source because no entity is available here.
        spawnBlackHoleVortex(level, center, level.f_46441_, 1.45D);
        level.m_7106_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 0.0D, 0.0D, 0.0D);
        spawnRing(level, ParticleTypes.f_175830_, center, 2.10D, 36, -0.180D, 0.0D);
    }

    /**
     * scale multiplies only the radii and heights; speeds and the two bursts stay fixed. At scale
     * 1.45 the first vortex spans radius 1.45 to 5.22 with height 5.075. The second crimson vortex
     * has negative tangent and upward speeds, so it counter-rotates and sinks.
     */
    private static void spawnBlackHoleVortex(ClientLevel level, Vec3 center, RandomSource random, double scale) {
        spawnVortex(level, CRIMSON_DUST, center, random, 42, 1.00D * scale, 3.60D * scale, 3.50D * scale, 0.180D, 0.130D, 0.015D);
        spawnVortex(level, CRIMSON_DUST, center, random, 32, 0.80D * scale, 3.00D * scale, 3.00D * scale, 0.160D, -0.110D, -0.005D);
        spawnVortex(level, ParticleTypes.f_123783_, center, random, 20, 0.70D * scale, 2.80D * scale, 2.80D * scale, 0.120D, 0.080D, 0.020D);
        spawnBurst(level, DustParticleOptions.f_123656_, center, random, 20, 0.040D, 0.180D);
        spawnBurst(level, ParticleTypes.f_123762_, center, random, 18, 0.025D, 0.120D);
    }

    private static void spawnSweepRing(ClientLevel level, Vec3 center, double radius, int count) {
        for (int i = 0; i < count; i++) {
            // Points are evenly spaced: a count of 4 gives angles 0, 90, 180 and 270 degrees.
            // Count 0 or less spawns nothing, and the division never runs then.
            double angle = TWO_PI * (double) i / count;
            level.m_7106_(ParticleTypes.f_123766_,
                    center.f_82479_ + Math.cos(angle) * radius,
                    center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * radius,
                    0.0D,
                    0.0D,
                    0.0D);
        }
    }

    /**
     * Ring points lie in the f_82479_/f_82481_ plane at the centre's f_82480_. A positive
     * radialSpeed moves each point straight away from the centre and a negative one straight
     * toward it, while every point gets the same ySpeed.
     */
    private static void spawnRing(ClientLevel level, ParticleOptions particle, Vec3 center, double radius, int count, double radialSpeed, double ySpeed) {
        for (int i = 0; i < count; i++) {
            double angle = TWO_PI * (double) i / count;
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            level.m_7106_(particle,
                    center.f_82479_ + cos * radius,
                    center.f_82480_,
                    center.f_82481_ + sin * radius,
                    cos * radialSpeed,
                    ySpeed,
                    sin * radialSpeed);
        }
    }

    /**
     * Unlike spawnRing, the angle, radius and height are all random, so no two calls form the same
     * pattern.
     */
    private static void spawnVortex(ClientLevel level, ParticleOptions particle, Vec3 center, RandomSource random, int count, double minRadius, double maxRadius, double height, double inwardSpeed, double tangentSpeed, double upwardSpeed) {
        for (int i = 0; i < count; i++) {
            double angle = random.m_188500_() * TWO_PI;
            // Radius is uniform between minRadius and maxRadius, so the points fill an annulus
            // rather than a single circle.
            double radius = minRadius + random.m_188500_() * (maxRadius - minRadius);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            // y is uniform in [-height/2, height/2) around the centre.
            double y = (random.m_188500_() - 0.5D) * height;
            // Vertical speed is pulled back towards the center height
            double verticalSpeed = upwardSpeed - y * 0.025D;
            // The velocity combines an inward part (-cos, -sin) scaled by inwardSpeed with a
            // perpendicular part (-sin, cos) scaled by tangentSpeed. At angle 0 this gives
            // (-inwardSpeed, verticalSpeed, tangentSpeed), and the sign of tangentSpeed sets the
            // spin direction.
            level.m_7106_(particle,
                    center.f_82479_ + cos * radius,
                    center.f_82480_ + y,
                    center.f_82481_ + sin * radius,
                    -cos * inwardSpeed - sin * tangentSpeed,
                    verticalSpeed,
                    -sin * inwardSpeed + cos * tangentSpeed);
        }
    }

    /**
     * Every particle starts at the centre, so the shape comes only from the velocities.
     */
    private static void spawnBurst(ClientLevel level, ParticleOptions particle, Vec3 center, RandomSource random, int count, double minSpeed, double maxSpeed) {
        for (int i = 0; i < count; i++) {
            double angle = random.m_188500_() * TWO_PI;
            // Picking y uniformly in [-1, 1) and scaling the horizontal part by sqrt(1 - y²) gives
            // directions spread evenly over a sphere, not bunched at the poles.
            double y = random.m_188500_() * 2.0D - 1.0D;
            // Math.max keeps the square root argument non-negative; since y stays in [-1, 1), the
            // argument is never below zero anyway.
            double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            // Speed is uniform in [minSpeed, maxSpeed); equal bounds give every particle the same
            // speed.
            double speed = minSpeed + random.m_188500_() * (maxSpeed - minSpeed);
            level.m_7106_(particle,
                    center.f_82479_,
                    center.f_82480_,
                    center.f_82481_,
                    Math.cos(angle) * horizontal * speed,
                    y * speed,
                    Math.sin(angle) * horizontal * speed);
        }
    }

    private static void spawnGroundDebris(ClientLevel level, Vec3 center, RandomSource random, int count, double radius, double upwardSpeed) {
        // Sampled 0.10 below the centre, so a point resting on a block surface lands inside that
        // block.
        BlockPos ground = BlockPos.m_274561_(center.f_82479_, center.f_82480_ - 0.10D, center.f_82481_);
        BlockState state = level.m_8055_(ground);
        // Fall back to the block below when the sampled position is air
        if (state.m_60795_()) {
            state = level.m_8055_(ground.m_7495_());
        }
        // If both sampled states pass m_60795_, no debris is spawned at all.
        if (state.m_60795_()) {
            return;
        }

        // Built from the block state that was found, so the debris matches the ground block.
        BlockParticleOption debris = new BlockParticleOption(ParticleTypes.f_123794_, state);
        for (int i = 0; i < count; i++) {
            double angle = random.m_188500_() * TWO_PI;
            // Distance is uniform in [0, radius), not uniform over the area, so more debris
            // clusters near the centre.
            double distance = random.m_188500_() * radius;
            // Outward speed ranges from 0.080 to 0.080 + upwardSpeed. The f_82480_ speed below is
            // drawn separately, from 0.120 to 0.120 + upwardSpeed.
            double speed = 0.080D + random.m_188500_() * upwardSpeed;
            level.m_7106_(debris,
                    center.f_82479_ + Math.cos(angle) * distance,
                    center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * distance,
                    Math.cos(angle) * speed,
                    0.120D + random.m_188500_() * upwardSpeed,
                    Math.sin(angle) * speed);
        }
    }

    private static LivingEntity visualTarget(LivingEntityPatch<?> patch) {
        LivingEntity target = patch.getTarget();
        // Falls back to the patch's own entity when there is no target or m_213877_ reports true,
        // so execution effects then play on the user instead of being skipped.
        return target != null && !target.m_213877_() ? target : patch.getOriginal();
    }

    /**
     * The anchor used by most effects that do not sit on an entity's position.
     */
    private static Vec3 bodyCenter(LivingEntity entity) {
        return entity.m_20191_().m_82399_();
    }

    private static Vec3 horizontalLook(LivingEntityPatch<?> patch) {
        // Pitch is passed as 0, so only yaw shapes the direction.
        Vec3 look = MathUtils.getVectorForRotation(0.0F, patch.getYRot());
        if (look.m_165925_() > 0.000001D) {
            return look.m_82541_();
        }
        // Fallback of (0, 0, 1) when the m_165925_ check fails, so callers always get a non-zero
        // direction to scale and rotate.
        return new Vec3(0.0D, 0.0D, 1.0D);
    }

    private static ClientLevel getClientLevel(LivingEntity entity) {
        // Returns null for any level that is not a ClientLevel, which makes every patch-based
        // effect a no-op there.
        return entity.m_9236_() instanceof ClientLevel clientLevel ? clientLevel : null;
    }
}
