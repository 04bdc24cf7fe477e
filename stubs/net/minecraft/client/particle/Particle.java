// Stand-in for Minecraft's Particle (net.minecraft.client.particle.Particle): a client-only moving thing with age, colour and a box.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
	private static final AABB INITIAL_AABB = new AABB(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
	protected final ClientLevel f_107208_;
	protected double f_107209_;
	protected double f_107210_;
	protected double f_107211_;
	protected double f_107212_;
	protected double f_107213_;
	protected double f_107214_;
	protected double f_107215_;
	protected double f_107216_;
	protected double f_107217_;
	private AABB f_107207_ = INITIAL_AABB;
	protected boolean f_107219_ = true;
	protected boolean f_107220_;
	protected float f_107221_ = 0.6F;
	protected float f_107222_ = 1.8F;
	protected final RandomSource f_107223_ = RandomSource.m_216327_();
	protected int f_107224_;
	protected int f_107225_;
	protected float f_107226_;
	protected float f_107227_ = 1.0F;
	protected float f_107228_ = 1.0F;
	protected float f_107229_ = 1.0F;
	protected float f_107230_ = 1.0F;
	protected float f_107231_;
	protected float f_107204_;
	protected float f_172258_ = 0.98F;

	protected Particle(ClientLevel level, double x, double y, double z) {
		this.f_107208_ = level;
		this.m_107250_(0.2F, 0.2F);
		this.m_107264_(x, y, z);
		this.f_107209_ = x;
		this.f_107210_ = y;
		this.f_107211_ = z;
		this.f_107225_ = (int) (4.0F / (this.f_107223_.m_188501_() * 0.9F + 0.1F));
	}

	// the speed gets a small random spread, as in Minecraft
	public Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		this(level, x, y, z);
		this.f_107215_ = xSpeed + (Math.random() * 2.0D - 1.0D) * 0.4D;
		this.f_107216_ = ySpeed + (Math.random() * 2.0D - 1.0D) * 0.4D;
		this.f_107217_ = zSpeed + (Math.random() * 2.0D - 1.0D) * 0.4D;
		double speed = (Math.random() + Math.random() + 1.0D) * 0.15D;
		double length = Math.sqrt(this.f_107215_ * this.f_107215_ + this.f_107216_ * this.f_107216_ + this.f_107217_ * this.f_107217_);
		this.f_107215_ = this.f_107215_ / length * speed * 0.4D;
		this.f_107216_ = this.f_107216_ / length * speed * 0.4D + 0.1D;
		this.f_107217_ = this.f_107217_ / length * speed * 0.4D;
	}

	// setParticleSpeed
	public void m_172260_(double xSpeed, double ySpeed, double zSpeed) {
		this.f_107215_ = xSpeed;
		this.f_107216_ = ySpeed;
		this.f_107217_ = zSpeed;
	}

	// setColor
	public void m_107253_(float red, float green, float blue) {
		this.f_107227_ = red;
		this.f_107228_ = green;
		this.f_107229_ = blue;
	}

	// setAlpha
	protected void m_107271_(float alpha) {
		this.f_107230_ = alpha;
	}

	// setLifetime / getLifetime
	public void m_107257_(int lifetime) {
		this.f_107225_ = lifetime;
	}

	// tick: ages, falls by gravity, moves and slows down
	public void m_5989_() {
		this.f_107209_ = this.f_107212_;
		this.f_107210_ = this.f_107213_;
		this.f_107211_ = this.f_107214_;
		if (this.f_107224_++ >= this.f_107225_) {
			this.m_107274_();
			return;
		}
		// Only gravity and friction act here. Minecraft's tick also multiplies the horizontal
		// speed by 0.7 while the particle is on the ground, but this stub never sets a ground
		// flag, so that slowdown never happens.
		this.f_107216_ -= 0.04D * this.f_107226_;
		this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
		this.f_107215_ *= this.f_172258_;
		this.f_107216_ *= this.f_172258_;
		this.f_107217_ *= this.f_172258_;
	}

	// render
	public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

	// getRenderType
	public abstract ParticleRenderType m_7556_();

	// remove
	public void m_107274_() {
		this.f_107220_ = true;
	}

	// isAlive
	public boolean m_107276_() {
		return !this.f_107220_;
	}

	// setSize
	protected void m_107250_(float width, float height) {
		if (width != this.f_107221_ || height != this.f_107222_) {
			this.f_107221_ = width;
			this.f_107222_ = height;
			AABB box = this.m_107277_();
			double x = (box.f_82288_ + box.f_82291_ - width) / 2.0D;
			double z = (box.f_82290_ + box.f_82293_ - width) / 2.0D;
			this.m_107259_(new AABB(x, box.f_82289_, z, x + width, box.f_82289_ + height, z + width));
		}
	}

	// setPos
	public void m_107264_(double x, double y, double z) {
		this.f_107212_ = x;
		this.f_107213_ = y;
		this.f_107214_ = z;
		float half = this.f_107221_ / 2.0F;
		this.m_107259_(new AABB(x - half, y, z - half, x + half, y + this.f_107222_, z + half));
	}

	// move: the stand-in level has no block shapes, so particles move freely
	public void m_6257_(double dx, double dy, double dz) {
		// This stub ignores f_107219_. When that flag is set, Minecraft's move collides the box
		// with the level's blocks, cuts the motion that hits them and marks the particle on the
		// ground.
		if (dx != 0.0D || dy != 0.0D || dz != 0.0D) {
			this.m_107259_(this.m_107277_().m_82386_(dx, dy, dz));
			AABB box = this.m_107277_();
			this.f_107212_ = (box.f_82288_ + box.f_82291_) / 2.0D;
			this.f_107213_ = box.f_82289_;
			this.f_107214_ = (box.f_82290_ + box.f_82293_) / 2.0D;
		}
	}

	// getLightColor: full block and sky light (the stand-in level is lit everywhere)
	protected int m_6355_(float partialTick) {
		// Minecraft reads the level's light at the particle's block instead, and gives 0 where
		// that chunk is not loaded.
		return 15728880;
	}

	// getBoundingBox / setBoundingBox
	public AABB m_107277_() {
		return this.f_107207_;
	}

	public void m_107259_(AABB box) {
		this.f_107207_ = box;
	}

	public boolean shouldCull() {
		return true;
	}
}
