package com.welvotec.bloodseeker.api.animation;

/**
 * Holds timing rules for execution black hole effects, including eye death VFX.
 */
public final class ExecutionBlackHoleTiming {

   private static final int EYE_DEATH_LEAD_TICKS = 5;

   private ExecutionBlackHoleTiming() {}

   /** Returns {@code true} when the eye death effect should play, {@link #EYE_DEATH_LEAD_TICKS} before the delay elapses. */
   public static boolean shouldPlayEyeDeath(long ticksSinceRelease, int delayTicks, boolean effectPlayed) {
      if (effectPlayed) {
         return false;
      }
      // Negative delays count as zero. With a delay of 12 the effect keyframe is tick 7, and with
      // a delay of 3 it clamps to tick 0.
      int delay = Math.max(0, delayTicks);
      int keyframeTick = Math.max(0, delay - EYE_DEATH_LEAD_TICKS);
      return ticksSinceRelease >= keyframeTick;
   }

   /** The black hole spawns once the delay has elapsed and the eye death effect has played long enough. */
   public static boolean canSpawn(long ticksSinceRelease, int delayTicks, boolean effectPlayed,
         long ticksSinceEffect) {
      int delay = Math.max(0, delayTicks);
      // The spawn needs all three conditions. A delay of 12 with the effect played at tick 7
      // allows the spawn at tick 12, once five ticks have passed since the effect.
      return effectPlayed
            && ticksSinceRelease >= delay
            && ticksSinceEffect >= EYE_DEATH_LEAD_TICKS;
   }
}
