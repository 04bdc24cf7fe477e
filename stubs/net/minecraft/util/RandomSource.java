// Stand-in for Minecraft's RandomSource (net.minecraft.util.RandomSource): the game's random source (legacy LCG, as java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	/** create(): a randomly seeded source */
	static RandomSource m_216327_() {
		return new Legacy(new Random().nextLong());
	}

	/** create(seed) */
	static RandomSource m_216335_(long seed) {
		return new Legacy(seed);
	}

	/** nextInt(bound) */
	int m_188503_(int bound);

	/** nextLong */
	long m_188505_();

	/** nextBoolean */
	boolean m_188499_();

	/** nextFloat in [0, 1) */
	float m_188501_();

	/** nextDouble in [0, 1) */
	double m_188500_();

	/** The 48-bit linear congruential source Minecraft calls LegacyRandomSource (same sequence as java.util.Random). */
	final class Legacy implements RandomSource {
		private final Random random;

		public Legacy(long seed) {
			// java.util.Random tolerates threads; Minecraft's LegacyRandomSource throws on
			// concurrent use.
			this.random = new Random(seed);
		}

		@Override
		public int m_188503_(int bound) {
			return this.random.nextInt(bound);
		}

		@Override
		public long m_188505_() {
			return this.random.nextLong();
		}

		@Override
		public boolean m_188499_() {
			return this.random.nextBoolean();
		}

		@Override
		public float m_188501_() {
			return this.random.nextFloat();
		}

		@Override
		public double m_188500_() {
			return this.random.nextDouble();
		}

	}
}
