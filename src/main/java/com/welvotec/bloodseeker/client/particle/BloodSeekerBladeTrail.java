/*
 * Draws a beam from a fixed start point along a given vector; the beam grows out and fades over
 * six m_5989_ calls. The constructor stores the start, the beam vector, its unit axis and a random
 * flow offset. m_5989_ only increments f_107224_ and calls m_107274_ once it reaches f_107225_,
 * while m_5744_ rebuilds every quad each frame from that count plus the partial tick. Each frame
 * draws three crossed ribbons around the axis, each as a tinted outer layer and a thin core,
 * followed by three black ribbons, all with scrolling V coordinates and light packed from 15, 15.
 */
package com.welvotec.bloodseeker.client.particle;

import com.welvotec.bloodseeker.client.render.BSRenderType;
import com.welvotec.fancy_trail.client.render.custom.BloomParticleRenderType;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.joml.Vector3f;

public final class BloodSeekerBladeTrail extends Particle {
    private static final float OUTER_WIDTH = 0.09F;
    private static final float INNER_WIDTH = 0.030F;
    private static final float UV_SCROLL_SPEED = 0.20F;
    private static final int RIBBON_COUNT = 3;
    /**
     * One instance is shared by every beam: m_5744_ calls its callPipeline before drawing and
     * m_7556_ returns it.
     */
    private static final BloomParticleRenderType RENDER_TYPE = BSRenderType.getFlowingBloomRenderType(BSRenderType.getTexture("particle/sparks"), BSRenderType.getTexture("particle/color_noise"));

    private final Vec3 start;
    private final Vector3f beamVector;
    private final Vector3f axis;
    private final float length;
    /**
     * This value is random per beam and shifts both the pulse phase and the texture scroll, so
     * beams spawned together do not match.
     */
    private final float flowOffset;

    public BloodSeekerBladeTrail(ClientLevel level, double x, double y, double z, double axisX, double axisY, double axisZ) {
        super(level, x, y, z);
        // f_107225_ is the count that m_5989_ compares against, and m_5744_ divides by it to get
        // the life fraction.
        this.f_107225_ = 6;
        this.start = new Vec3(x, y, z);
        this.beamVector = resolveBeamVector(axisX, axisY, axisZ);
        this.length = this.beamVector.length();
        // resolveBeamVector never returns a vector with squared length below 0.0001, so this
        // normalize always has a nonzero length to divide by.
        this.axis = new Vector3f(this.beamVector).normalize();
        this.flowOffset = this.f_107223_.m_188501_();
        // These four fields set the core's color and the alpha that scales every ribbon, while the
        // outer and black layers use fixed colors.
        this.f_107227_ = 1.0F;
        this.f_107228_ = 0.14F;
        this.f_107229_ = 0.10F;
        this.f_107230_ = 1.00F;
    }

    @Override
    public void m_5989_() {
        // Only the f_107209_ to f_107211_ fields are synced and the count advanced. The beam is
        // drawn from start, so it stays where it spawned.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;

        if (++this.f_107224_ >= this.f_107225_) {
            this.m_107274_();
        }
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        RENDER_TYPE.callPipeline();

        // For example, f_107224_ of 3 with partialTick 0 gives 3 / 6 = 0.5.
        float life = Mth.m_14036_((this.f_107224_ + partialTick) / this.f_107225_, 0.0F, 1.0F);
        float appear = smoothStep(0.0F, 0.16F, life);
        // appear climbs over the first 16% of life and disappear falls over the last 38%. At life
        // 0.08 appear is 0.5, and from 0.16 to 0.62 the envelope is 1.
        float disappear = 1.0F - smoothStep(0.62F, 1.0F, life);
        float envelope = appear * disappear;

        if (envelope <= 0.001F) {
            return;
        }

        // This cubic ease-out sets how far the end has grown. appear 0.5 gives 1 - 0.5^3 = 0.875
        // of beamVector, and appear 1 gives all of it.
        float extension = 1.0F - (float)Math.pow(1.0F - appear, 3.0D);
        // Multiplying flowOffset by 11 shifts the phase for each beam, and the 0.12 swing around
        // 0.88 scales both widths.
        float pulse = 0.88F + Mth.m_14031_((this.f_107224_ + partialTick + this.flowOffset * 11.0F) * 0.72F) * 0.12F;
        float outerWidth = OUTER_WIDTH * envelope * pulse;
        float innerWidth = INNER_WIDTH * Mth.m_14116_(envelope) * pulse;
        // flow drops by UV_SCROLL_SPEED per unit of f_107224_, and because V runs from start to
        // end in renderRibbon, the texture slides along the beam.
        float flow = this.flowOffset - (this.f_107224_ + partialTick) * UV_SCROLL_SPEED;
        Vec3 cameraPosition = camera.m_90583_();
        // The world-space start is shifted by the camera position from m_90583_ each frame, so
        // every vertex is camera-relative.
        Vector3f startPosition = new Vector3f((float)(this.start.f_82479_ - cameraPosition.f_82479_), (float)(this.start.f_82480_ - cameraPosition.f_82480_), (float)(this.start.f_82481_ - cameraPosition.f_82481_));

        Vector3f beamStart = new Vector3f(startPosition);
        Vector3f beamEnd = new Vector3f(this.beamVector).mul(extension).add(startPosition);
        Vector3f centerPosition = new Vector3f(beamStart).add(beamEnd).mul(0.5F);
        // firstSide lies across the view line, and secondSide is perpendicular to both it and the
        // axis, giving the basis the ribbons are turned in.
        Vector3f firstSide = resolveCameraFacingSide(centerPosition, this.axis);
        Vector3f secondSide = new Vector3f(this.axis).cross(firstSide).normalize();
        int light = LightTexture.m_109886_(15, 15);

        for (int ribbonIndex = 0; ribbonIndex < RIBBON_COUNT; ribbonIndex++) {
            // Angles step by pi / RIBBON_COUNT, giving 0, pi/3 and 2pi/3, which spreads the three
            // ribbons over a half turn.
            float angle = (float)Math.PI * ribbonIndex / RIBBON_COUNT;
            Vector3f side = new Vector3f(firstSide).mul(Mth.m_14089_(angle)).add(new Vector3f(secondSide).mul(Mth.m_14031_(angle))).normalize();
            float ribbonAlpha = ribbonIndex == 0 ? 1.0F : 0.62F;

            // The outer layer uses the full outerWidth, 1.85 repeats, a fixed red tint and 0.38 of
            // the faded alpha. The core after it uses the thin width, a faster shifted flow, 2.65
            // repeats and the particle's own color.
            renderRibbon(buffer, beamStart, beamEnd, side, outerWidth, flow, 1.85F, 0.86F, 0.025F, 0.018F, this.f_107230_ * envelope * 0.38F * ribbonAlpha, light);
            renderRibbon(buffer, beamStart, beamEnd, side, innerWidth, flow * 1.34F + 0.27F, 2.65F, this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_ * Mth.m_14116_(envelope) * 0.92F * ribbonAlpha, light);
        }

        // A second pass lays black ribbons at 0.95 of the outer width over the same three angles,
        // with its own flow and 0.76 alpha for the side ribbons.
        for (int ribbonIndex = 0; ribbonIndex < RIBBON_COUNT; ribbonIndex++) {
            float angle = (float)Math.PI * ribbonIndex / RIBBON_COUNT;
            Vector3f side = new Vector3f(firstSide).mul(Mth.m_14089_(angle)).add(new Vector3f(secondSide).mul(Mth.m_14031_(angle))).normalize();
            float ribbonAlpha = ribbonIndex == 0 ? 1.0F : 0.76F;

            renderRibbon(buffer, beamStart, beamEnd, side, outerWidth * 0.95F, flow * 0.9F + 0.19F, 2.20F, 0.0F, 0.0F, 0.0F, this.f_107230_ * Mth.m_14116_(envelope) * ribbonAlpha, light);
        }
    }

    private static void renderRibbon(VertexConsumer buffer, Vector3f start, Vector3f end, Vector3f side, float width, float flow, float textureRepeats, float red, float green, float blue, float alpha, int light) {
        // Both ends are offset by width along side, so the quad is 2 * width across. U is 1 on the
        // positive edge and 0 on the negative, and V runs from flow at start to flow +
        // textureRepeats at end.
        Vector3f offset = new Vector3f(side).mul(width);
        Vector3f startPositive = new Vector3f(start).add(offset);
        Vector3f startNegative = new Vector3f(start).sub(offset);
        Vector3f endNegative = new Vector3f(end).sub(offset);
        Vector3f endPositive = new Vector3f(end).add(offset);
        float startV = flow;
        float endV = flow + textureRepeats;

        vertex(buffer, startPositive, red, green, blue, alpha, 1.0F, startV, light);
        vertex(buffer, startNegative, red, green, blue, alpha, 0.0F, startV, light);
        vertex(buffer, endNegative, red, green, blue, alpha, 0.0F, endV, light);
        vertex(buffer, endPositive, red, green, blue, alpha, 1.0F, endV, light);
    }

    private static void vertex(VertexConsumer buffer, Vector3f position, float red, float green, float blue, float alpha, float u, float v, int light) {
        buffer.m_5483_(position.x(), position.y(), position.z())
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_85969_(light)
                .m_5752_();
    }

    private static Vector3f resolveBeamVector(double axisX, double axisY, double axisZ) {
        Vector3f vector = new Vector3f((float)axisX, (float)axisY, (float)axisZ);

        // An axis shorter than 0.01 falls back to a beam 3.4 long straight up the y axis.
        if (vector.lengthSquared() < 0.0001F) {
            vector.set(0.0F, 3.4F, 0.0F);
        }

        return vector;
    }

    private static Vector3f resolveCameraFacingSide(Vector3f centerPosition, Vector3f beamAxis) {
        // The center is camera-relative, so it already points from the camera to the beam. A
        // center at the camera falls back to +z.
        Vector3f viewDirection = new Vector3f(centerPosition);

        if (viewDirection.lengthSquared() < 0.0001F) {
            viewDirection.set(0.0F, 0.0F, 1.0F);
        } else {
            viewDirection.normalize();
        }

        // Crossing the view direction with the axis gives a side perpendicular to both, so ribbon
        // 0 spans across the line of sight.
        Vector3f side = new Vector3f(viewDirection).cross(beamAxis);

        // When the view runs along the beam the product vanishes. The helper then becomes the y
        // axis, or the x axis when |y| of the axis is at least 0.9, and is crossed with the axis;
        // for axis (0, 1, 0) the x axis is used.
        if (side.lengthSquared() < 0.0001F) {
            side.set(Math.abs(beamAxis.y()) < 0.9F ? 0.0F : 1.0F, Math.abs(beamAxis.y()) < 0.9F ? 1.0F : 0.0F, 0.0F).cross(beamAxis);
        }

        return side.normalize();
    }

    private static float smoothStep(float edge0, float edge1, float value) {
        float normalized = Mth.m_14036_((value - edge0) / (edge1 - edge0), 0.0F, 1.0F);

        // This is the 3t^2 - 2t^3 curve: t 0.5 gives 0.5 and t 0.25 gives 0.15625.
        return normalized * normalized * (3.0F - 2.0F * normalized);
    }

    @Override
    public boolean shouldCull() {
        return false;
    }

    @Override
    @NotNull
    public ParticleRenderType m_7556_() {
        return RENDER_TYPE;
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps a period as the decimal point in the length, whatever the default
        // locale is.
        return String.format(Locale.ROOT, "BloodSeekerBladeTrail[%s, %s, %.2f]", this.start, this.axis, this.length);
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {

        /**
         * The three speed arguments arrive as the beam vector, not as a velocity.
         */
        @Override
        public Particle m_6966_(@NotNull SimpleParticleType type, @NotNull ClientLevel level, double x, double y, double z, double axisX, double axisY, double axisZ) {
            return new BloodSeekerBladeTrail(level, x, y, z, axisX, axisY, axisZ);
        }
    }
}
