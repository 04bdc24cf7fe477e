/*
 * Draws a client-side laser beam by stretching a mesh from a start point toward an end point,
 * usually cut short where a block raycast hits. The constructor computes the beam's length, yaw
 * and pitch once. Each frame, setupPoseStack moves to the interpolated position relative to the
 * camera, applies that rotation, and scales the mesh so its width swells and fades over the
 * lifetime. Three providers each pick a Style that sets color, alpha, width, lifetime and raycast
 * behavior.
 */
package com.welvotec.bloodseeker.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.ClassicMesh;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.client.particle.CustomModelParticle;
import yesman.epicfight.client.particle.EpicFightParticleRenderTypes;

public final class BloodSeekerLaserParticle extends CustomModelParticle<ClassicMesh> {
	private static final double MINIMUM_RAY_DISTANCE = 200.0D;
	private static final double EXTRA_RAY_DISTANCE = 64.0D;

	private final float length;
	private final float xRot;
	private final float yRot;
	private final float widthScale;
	private final boolean fixedLength;
	private final BeamMeshBounds meshBounds;

	private BloodSeekerLaserParticle(ClientLevel level, double startX, double startY, double startZ, double endX, double endY, double endZ, Style style) {
		super(level, startX, startY, startZ, 0.0D, 0.0D, 0.0D, (AssetAccessor) Meshes.LASER);

		Vec3 start = new Vec3(startX, startY, startZ);
		Vec3 requestedEnd = new Vec3(endX, endY, endZ);
		Vec3 direction = requestedEnd.m_82546_(start);

		// A start and end that coincide would give no direction to normalize, so the beam points
		// straight down instead.
		if (direction.m_82556_() < 1.0E-6D) {
			direction = new Vec3(0.0D, -1.0D, 0.0D);
		}

		Vec3 hitPosition = requestedEnd;

		// IAI_COUNTER skips the raycast, so its beam ends exactly at the requested point.
		if (style != Style.IAI_COUNTER) {
			// The ray reaches at least 200 blocks. A requested end 10 blocks away gives max(200,
			// 74) = 200, and one 150 blocks away gives 214.
			double rayDistance = Math.max(MINIMUM_RAY_DISTANCE, direction.m_82553_() + EXTRA_RAY_DISTANCE);
			Vec3 rayEnd = start.m_82549_(direction.m_82541_().m_82490_(rayDistance));
			// Piercing styles only look for blocks beyond the requested end point
			Vec3 raycastStart = style.piercesRequestedEnd ? requestedEnd : start;

			// The raycast stops at collision shapes and ignores fluids. On a miss, clip returns
			// the ray's end, so the beam runs the full ray distance.
			BlockHitResult hitResult = level.m_45547_(new ClipContext(raycastStart, rayEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
			hitPosition = hitResult.m_82450_();
		}

		Vec3 beam = hitPosition.m_82546_(start);
		double horizontalLength = Math.sqrt(beam.f_82479_ * beam.f_82479_ + beam.f_82481_ * beam.f_82481_);

		this.length = (float)beam.m_82553_();
		// A beam along +X gives atan2(0, 1) = 0, so yRot is 270 and setupPoseStack rotates by 180
		// - 270 = -90 about Y.
		this.yRot = (float)Math.toDegrees(Math.atan2(beam.f_82481_, beam.f_82479_)) + 270.0F;
		// Pitch compares the rise with the horizontal run, so a beam pointing straight up gives 90
		// degrees.
		this.xRot = (float)Math.toDegrees(Math.atan2(beam.f_82480_, horizontalLength));
		this.widthScale = style.widthScale;
		this.fixedLength = style == Style.IAI_COUNTER;
		// Fixed-length beams use the mesh's real Z extent. Other styles treat the mesh as one unit
		// long starting at its origin.
		this.meshBounds = this.fixedLength ? getBeamMeshBounds(this.particleMeshProvider.get().positions()) : new BeamMeshBounds(0.0F, 1.0F);
		this.f_107225_ = style.lifetime;
		this.f_107230_ = style.alpha;
		this.f_107219_ = false;

		m_107253_(style.red, style.green, style.blue);
		// The box is widened by the width scale so culling covers the beam's thickness, not just
		// its center line.
		m_107259_(new AABB(start, hitPosition).m_82400_(style.widthScale));
	}

	private static BeamMeshBounds getBeamMeshBounds(float[] positions) {
		float minimumZ = Float.POSITIVE_INFINITY;
		float maximumZ = Float.NEGATIVE_INFINITY;

		// Positions are packed x, y, z triples, so starting at index 2 and stepping by 3 visits
		// only the Z values.
		for (int index = 2; index < positions.length; index += 3) {
			minimumZ = Math.min(minimumZ, positions[index]);
			maximumZ = Math.max(maximumZ, positions[index]);
		}

		float meshLength = maximumZ - minimumZ;

		// An empty array leaves the infinities in place, and a flat mesh has zero length. Both
		// fall back to unit bounds, which avoids dividing by zero in the scale.
		if (!Float.isFinite(meshLength) || meshLength <= 1.0E-6F) {
			return new BeamMeshBounds(0.0F, 1.0F);
		}

		return new BeamMeshBounds(maximumZ, meshLength);
	}

	@Override
	protected void setupPoseStack(PoseStack poseStack, Camera camera, float partialTick) {
		poseStack.m_85836_();

		Vec3 cameraPosition = camera.m_90583_();
		float renderX = (float)(Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPosition.f_82479_);
		float renderY = (float)(Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPosition.f_82480_);
		float renderZ = (float)(Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPosition.f_82481_);

		poseStack.m_252880_(renderX, renderY, renderZ);
		poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - this.yRot));
		poseStack.m_252781_(Axis.f_252529_.m_252977_(this.xRot));

		// Dividing by lifetime + 1 means progress reaches 1 only at the final partial tick. For
		// example, lifetime 8 at age 4 gives 4/9 ≈ 0.44.
		float progress = (this.f_107224_ + partialTick) / (this.f_107225_ + 1.0F);
		float radialScale = Mth.m_14031_(progress * (float)Math.PI) * this.widthScale;
		// Length grows along a sine curve over the first half of the life and then stays full.
		// Fixed-length beams appear at full length at once.
		float longitudinalScale = this.fixedLength || progress > 0.5F ? 1.0F : Mth.m_14031_(progress * (float)Math.PI);

		// Dividing by the mesh length makes the scaled mesh span exactly this.length at full
		// longitudinal scale.
		poseStack.m_85841_(radialScale, radialScale, longitudinalScale * this.length / this.meshBounds.length());
		// This runs after the scale, so the mesh's originZ vertex lands on the start point.
		poseStack.m_85837_(0.0D, 0.0D, -this.meshBounds.originZ());
	}

	@Override
	public int m_6355_(float partialTick) {
		// Packs maximum block and sky light so the beam renders at full brightness.
		return 15728880;
	}

	@NotNull
	@Override
	public ParticleRenderType m_7556_() {
		return EpicFightParticleRenderTypes.TRANSLUCENT_GLOWING;
	}

	private record BeamMeshBounds(float originZ, float length) {
	}

	/**
	 * The fields are color, alpha, width multiplier, lifetime in ticks, and whether the raycast
	 * begins at the requested end rather than at the start.
	 */
	private enum Style {
		DARK_RED(0.48F, 0.005F, 0.018F, 0.94F, 0.82F, 8, false),
		BLACK(0.002F, 0.0F, 0.0F, 0.96F, 5.5F, 14, true),
		IAI_COUNTER(0.002F, 0.0F, 0.0F, 0.96F, 1.0F, 8, true);

		private final float red;
		private final float green;
		private final float blue;
		private final float alpha;
		private final float widthScale;
		private final int lifetime;
		private final boolean piercesRequestedEnd;

		Style(float red, float green, float blue, float alpha, float widthScale, int lifetime, boolean piercesRequestedEnd) {
			this.red = red;
			this.green = green;
			this.blue = blue;
			this.alpha = alpha;
			this.widthScale = widthScale;
			this.lifetime = lifetime;
			this.piercesRequestedEnd = piercesRequestedEnd;
		}
	}

	/**
	 * The provider's three velocity arguments are used as the beam's end point.
	 */
	public static final class DarkRedProvider implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle m_6966_(@NotNull SimpleParticleType type, @NotNull ClientLevel level, double x, double y, double z, double endX, double endY, double endZ) {
			return new BloodSeekerLaserParticle(level, x, y, z, endX, endY, endZ, Style.DARK_RED);
		}
	}

	public static final class BlackProvider implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle m_6966_(@NotNull SimpleParticleType type, @NotNull ClientLevel level, double x, double y, double z, double endX, double endY, double endZ) {
			return new BloodSeekerLaserParticle(level, x, y, z, endX, endY, endZ, Style.BLACK);
		}
	}

	public static final class IaiCounterProvider implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle m_6966_(@NotNull SimpleParticleType type, @NotNull ClientLevel level, double x, double y, double z, double endX, double endY, double endZ) {
			return new BloodSeekerLaserParticle(level, x, y, z, endX, endY, endZ, Style.IAI_COUNTER);
		}
	}
}
