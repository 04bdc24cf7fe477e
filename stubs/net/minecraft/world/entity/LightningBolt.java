// Stand-in for Minecraft's LightningBolt (net.minecraft.world.entity.LightningBolt): a short-lived bolt that thunders on the
// client and, unless visual only, sets the entities it strikes on fire.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/**
 * Counts its life down, re-flashes one to three times, then removes itself; while alive it sets
 * nearby entities burning.
 */
public class LightningBolt extends Entity {
	private int life = 2;
	private int flashes;
	private boolean visualOnly;
	/** seed: shapes the bolt's drawing */
	public long f_20859_;

	public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
		super(type, level);
		this.f_19811_ = true;
		this.flashes = this.f_19796_.m_188503_(3) + 1;
		this.f_20859_ = this.f_19796_.m_188505_();
	}

	/** setVisualOnly */
	public void m_20874_(boolean visualOnly) {
		this.visualOnly = visualOnly;
	}

	@Override
	public SoundSource m_5720_() {
		return SoundSource.WEATHER;
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (this.life == 2 && this.m_9236_().f_46443_) {
			this.m_9236_().m_7785_(this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12090_, SoundSource.WEATHER, 10000.0F, 0.8F + this.f_19796_.m_188501_() * 0.2F, false);
		}
		--this.life;
		if (this.life < 0) {
			if (this.flashes == 0) {
				this.m_146870_();
			} else if (this.life < -this.f_19796_.m_188503_(10)) {
				--this.flashes;
				this.life = 1;
				this.f_20859_ = this.f_19796_.m_188505_();
			}
		}
		if (this.life >= 0 && !this.visualOnly && !this.m_9236_().f_46443_) {
			AABB around = new AABB(this.m_20185_() - 3.0D, this.m_20186_() - 3.0D, this.m_20189_() - 3.0D, this.m_20185_() + 3.0D, this.m_20186_() + 9.0D, this.m_20189_() + 3.0D);
			for (Entity struck : this.m_9236_().m_6249_(this, around, Entity::m_6084_)) {
				// Only burning here; the real bolt calls thunderHit on each entity, which also
				// deals damage, and it also places fire blocks.
				struck.m_20254_(8);
			}
		}
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// The vanilla add-entity packet is not modelled; Forge's spawn packet carries the same data.
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
