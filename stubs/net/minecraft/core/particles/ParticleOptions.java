// Stand-in for Minecraft's ParticleOptions (net.minecraft.core.particles.ParticleOptions): a particle type with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
	/** getType */
	ParticleType<?> m_6012_();

	/** writeToString: the type id followed by the parameters, as the /particle command takes them */
	String m_5942_();
}
