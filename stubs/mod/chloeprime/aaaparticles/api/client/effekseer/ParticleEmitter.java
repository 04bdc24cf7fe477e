// Stand-in for AAA Particles' ParticleEmitter (mod.chloeprime.aaaparticles.api.client.effekseer): one playing instance of an effect.
package mod.chloeprime.aaaparticles.api.client.effekseer;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import standin.Journal;

public class ParticleEmitter {
	private final ResourceLocation effek;
	private final ResourceLocation name;
	private final Vec3 offset;
	private final float scale;
	private final int boundEntity;
	/** Ticks the effect plays before it ends by itself; 0 = until stopped. */
	private final int lifetime;
	private Vec3 position;
	private int age;
	private boolean stopped;

	public ParticleEmitter(ResourceLocation effek, ResourceLocation name, Vec3 offset, float scale, int boundEntity, int lifetime) {
		this.effek = effek;
		this.name = name;
		this.offset = offset;
		this.scale = scale;
		this.boundEntity = boundEntity;
		this.lifetime = lifetime;
		this.position = offset;
	}

	public boolean exists() {
		return !this.stopped;
	}

	/** Sends a dynamic trigger (Effekseer "trigger N") to the running effect. */
	public void sendTrigger(int index) {
		if (this.stopped) {
			return;
		}
		Journal.add("vfx", "effek " + this.effek + " trigger " + index);
	}

	public void stop() {
		if (!this.stopped) {
			this.stopped = true;
			Journal.add("vfx", "effek " + this.effek + " stopped after " + this.age + " ticks");
		}
	}

	public ResourceLocation name() {
		return this.name;
	}

	/** Moves with the bound entity; ends when that entity is gone. */
	public void follow(Level level) {
		if (this.stopped || this.boundEntity < 0) {
			return;
		}
		Entity entity = level.m_6815_(this.boundEntity);
		if (entity == null || entity.m_213877_()) {
			this.stopped = true;
		} else {
			this.position = entity.m_20182_().m_82549_(this.offset);
		}
	}

	/** One client tick: follows, ages, and ends once its lifetime is over. */
	public void tick(Level level) {
		follow(level);
		if (!this.stopped && ++this.age >= this.lifetime && this.lifetime > 0) {
			this.stopped = true;
		}
	}

	/** Journal text for the start of this emitter. */
	public String describe() {
		return String.format(Locale.ROOT, "effek %s at (%.1f, %.1f, %.1f) x%.2f%s%s", this.effek, this.position.f_82479_,
				this.position.f_82480_, this.position.f_82481_, this.scale,
				this.boundEntity >= 0 ? " bound to #" + this.boundEntity : "", this.name != null ? " as " + this.name : "");
	}

	public enum Type {
		WORLD
	}
}
