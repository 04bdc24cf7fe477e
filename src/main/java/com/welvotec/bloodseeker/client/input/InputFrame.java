package com.welvotec.bloodseeker.client.input;

/**
 * The input mask of one client tick, with its tick, sequence and time.
 */
public record InputFrame(long tick, long sequence, long timestampMs, short mask) {
}
