// Stand-in for Minecraft's ParticleType (net.minecraft.core.particles.ParticleType): a registered kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
	private final boolean overrideLimiter;

	protected ParticleType(boolean overrideLimiter) {
		this.overrideLimiter = overrideLimiter;
	}

	/** getOverrideLimiter: shown even when the particle setting is "minimal" */
	public boolean m_123742_() {
		return this.overrideLimiter;
	}
}
