package com.welvotec.bloodseeker.client.input;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Clock of the input sampler: the engine tick set at the start of each client tick, a monotonic
 * millisecond time and one sequence shared by all key events.
 */
public final class InputClock {
    /**
     * Captured once at class load; nanoTime means something only as a difference.
     */
    private static final long ORIGIN_NANOS = System.nanoTime();
    private static final AtomicLong SEQUENCE = new AtomicLong();
    /**
     * volatile so a tick set on one thread is seen by readers on others.
     */
    private static volatile long currentTick;

    private InputClock() {
    }

    public static void beginTick(long engineTick) {
        currentTick = engineTick;
    }

    public static long currentTick() {
        return currentTick;
    }

    /**
     * Milliseconds since the clock loaded; never goes backwards, unlike the wall clock.
     */
    public static long nowMillis() {
        return (System.nanoTime() - ORIGIN_NANOS) / 1_000_000L;
    }

    public static long nextSequence() {
        // The first value is 1; concurrent callers never get the same number.
        return SEQUENCE.incrementAndGet();
    }

    /**
     * Forgets the tick until the next beginTick. The sequence keeps counting, so events after a
     * reset still sort after older ones.
     */
    public static void reset() {
        currentTick = 0L;
    }
}
