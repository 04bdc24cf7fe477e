// Stand-in for Minecraft's DustParticleOptions (net.minecraft.core.particles.DustParticleOptions): coloured redstone dust.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

import java.util.Locale;

public class DustParticleOptions implements ParticleOptions {
	/** REDSTONE */
	public static final DustParticleOptions f_123656_ = new DustParticleOptions(new Vector3f(1.0F, 0.0F, 0.0F), 1.0F);
	private final Vector3f color;
	private final float scale;

	public DustParticleOptions(Vector3f color, float scale) {
		this.color = color;
		this.scale = Mth.m_14036_(scale, 0.01F, 4.0F);
	}

	@Override
	public ParticleType<DustParticleOptions> m_6012_() {
		return ParticleTypes.f_123805_;
	}

	@Override
	public String m_5942_() {
		return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", BuiltInRegistries.f_257034_.m_7981_(this.m_6012_()), this.color.x(), this.color.y(), this.color.z(), this.scale);
	}
}
