// Stand-in for AAA Particles' ParticleEmitterInfo (mod.chloeprime.aaaparticles.api.common): what to play, where, how big, bound to what.
package mod.chloeprime.aaaparticles.api.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ParticleEmitterInfo {
	public final ResourceLocation effek;
	/** Name the emitter can be looked up by later, or null for an anonymous one. */
	public final ResourceLocation emitter;
	private double x;
	private double y;
	private double z;
	private float rotX;
	private float rotY;
	private float rotZ;
	private float scale = 1.0F;
	private int boundEntity = -1;

	private ParticleEmitterInfo(ResourceLocation effek, ResourceLocation emitter) {
		this.effek = effek;
		this.emitter = emitter;
	}

	public static ParticleEmitterInfo create(Level level, ResourceLocation effek) {
		return new ParticleEmitterInfo(effek, null);
	}

	public static ParticleEmitterInfo create(Level level, ResourceLocation effek, ResourceLocation emitterName) {
		return new ParticleEmitterInfo(effek, emitterName);
	}

	/** World position, or the offset from the bound entity's position. */
	public ParticleEmitterInfo position(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/** Rotation in radians (Euler order YXZ). */
	public ParticleEmitterInfo rotation(float x, float y, float z) {
		this.rotX = x;
		this.rotY = y;
		this.rotZ = z;
		return this;
	}

	public ParticleEmitterInfo scale(float scale) {
		this.scale = scale;
		return this;
	}

	public ParticleEmitterInfo bindOnEntity(Entity entity) {
		this.boundEntity = entity.m_19879_();
		return this;
	}

	public final Vec3 position() {
		return new Vec3(this.x, this.y, this.z);
	}

	public final float scale() {
		return this.scale;
	}

	public final boolean hasBoundEntity() {
		return this.boundEntity >= 0;
	}

	public final int boundEntity() {
		return this.boundEntity;
	}

	/** Journal text for a set rotation, in degrees (empty when none is set). */
	public final String describeRotation() {
		return this.rotX == 0.0F && this.rotY == 0.0F && this.rotZ == 0.0F ? "" : String.format(java.util.Locale.ROOT, " rot (%.0f, %.0f, %.0f)",
				Math.toDegrees(this.rotX), Math.toDegrees(this.rotY), Math.toDegrees(this.rotZ));
	}
}
