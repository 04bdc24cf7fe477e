/*
 * Reduces a span of interleaved PCM audio to one loudness value and three frequency-band
 * magnitudes, stamped with System.nanoTime(). Format's compact constructor rejects layouts the
 * sample decoder cannot read. analyze then averages the channels of each frame, skips frames to
 * get close to a 16 kHz rate, applies a Hann window and runs an in-place 256-point FFT whose bins
 * are summed into bass, middle and treble. Frame carries the result, and its freshness test lets
 * callers treat old readings as silence.
 */
package com.welvotec.bloodseeker.client.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Small dependency-free level-and-band analyser used by the audio capture paths.
 */
public final class AudioSpectrum {
    private static final int FFT_SIZE = 256;
    private static final double ANALYSIS_RATE = 16000.0;

    private AudioSpectrum() {
    }

    /**
     * A capturedAt of 0 marks SILENCE, which isFresh therefore never accepts.
     */
    public record Frame(float level, float bass, float middle, float treble, long capturedAt) {
        public static final Frame SILENCE = new Frame(0.0f, 0.0f, 0.0f, 0.0f, 0L);

        /**
         * Restamps the copy with the current time, so a scaled copy of an old frame counts as
         * fresh again.
         */
        public Frame scaled(float gain) {
            return new Frame(level * gain, bass * gain, middle * gain, treble * gain, System.nanoTime());
        }

        public boolean isFresh(long now) {
            return capturedAt > 0L && now - capturedAt < 250_000_000L;
        }
    }

    public record Format(int sampleRate, int channels, int bits, int frameBytes,
                         boolean floatingPoint, boolean bigEndian, boolean unsigned) {
        public Format {
            // Requires a whole-byte sample size the decoder handles, room in each frame for every
            // channel's sample, and 32-bit width for float data; for example, stereo 16-bit needs
            // a frameBytes of at least 4.
            if (sampleRate <= 0 || channels < 1 || channels > 32 || frameBytes < channels * (bits / 8)
                || (bits != 8 && bits != 16 && bits != 24 && bits != 32)
                || (floatingPoint && bits != 32)) {
                throw new IllegalArgumentException("Unsupported audio PCM format");
            }
        }
    }

    /**
     * Analyses up to 256 channel-averaged frames starting from {@code firstFrame}.
     */
    public static Frame analyze(ByteBuffer pcm, Format format, int firstFrame, int frameCount) {
        if (frameCount <= 0) {
            return Frame.SILENCE;
        }
        // Reads use absolute indexes on a duplicate, so the caller's position and byte order stay
        // unchanged; frame indexes count from that position, not from zero.
        ByteBuffer data = pcm.duplicate().order(format.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        double[] real = new double[FFT_SIZE];
        double[] imaginary = new double[FFT_SIZE];
        // This is the frame stride for decimation: 48000 Hz gives step 3 and an effective rate of
        // 16000, while 8000 Hz keeps every frame at rate 8000.
        double step = Math.max(1.0, format.sampleRate / ANALYSIS_RATE);
        double rate = format.sampleRate / step;
        int baseOffset = pcm.position();
        int sampleBytes = format.bits / 8;
        double energy = 0.0;
        int samples = 0;
        for (int sample = 0; sample < FFT_SIZE; sample++) {
            int frame = firstFrame + (int)(sample * step);
            if (frame >= firstFrame + frameCount) {
                break;
            }
            int offset = baseOffset + frame * format.frameBytes;
            // The offset < baseOffset test catches int overflow of frame * frameBytes; either stop
            // leaves the remaining FFT inputs at their initial zero.
            if (offset < baseOffset || offset + format.frameBytes > data.limit()) {
                break;
            }
            double mixed = 0.0;
            for (int channel = 0; channel < format.channels; channel++) {
                mixed += sample(data, offset + channel * sampleBytes, format);
            }
            mixed /= format.channels;
            // Non-finite float samples become 0 and every value is clamped to [-1, 1], so NaN or
            // infinity never reaches the energy sum or the FFT.
            if (!Double.isFinite(mixed)) {
                mixed = 0.0;
            }
            mixed = Math.max(-1.0, Math.min(1.0, mixed));
            energy += mixed * mixed;
            real[sample] = mixed * (0.5 - 0.5 * Math.cos(2.0 * Math.PI * sample / (FFT_SIZE - 1)));
            samples++;
        }
        transform(real, imaginary);
        double bass = 0.0;
        double middle = 0.0;
        double treble = 0.0;
        // Bin 0 and the mirrored upper half are skipped. At rate 16000 each bin spans 62.5 Hz, so
        // bins 1-3 go to bass, 4-31 to middle and 32-127 to treble.
        for (int bin = 1; bin < FFT_SIZE / 2; bin++) {
            double power = real[bin] * real[bin] + imaginary[bin] * imaginary[bin];
            double frequency = bin * rate / FFT_SIZE;
            if (frequency < 250.0) {
                bass += power;
            } else if (frequency < 2000.0) {
                middle += power;
            } else {
                treble += power;
            }
        }
        // Level is the RMS of the unwindowed mixed samples, divided by at least 1 so an empty read
        // gives 0; each band is the root of its summed bin power, scaled by 4/256.
        return new Frame(
            (float)Math.sqrt(energy / Math.max(1, samples)),
            (float)(Math.sqrt(bass) * 4.0 / FFT_SIZE),
            (float)(Math.sqrt(middle) * 4.0 / FFT_SIZE),
            (float)(Math.sqrt(treble) * 4.0 / FFT_SIZE),
            System.nanoTime()
        );
    }

    private static double sample(ByteBuffer data, int offset, Format format) {
        if (format.floatingPoint) {
            return data.getFloat(offset);
        }
        return switch (format.bits) {
            case 8 -> format.unsigned ? ((data.get(offset) & 0xFF) - 128) / 128.0 : data.get(offset) / 128.0;
            case 16 -> data.getShort(offset) / 32768.0;
            case 24 -> {
                int value = format.bigEndian
                    ? ((data.get(offset) & 0xFF) << 16) | ((data.get(offset + 1) & 0xFF) << 8) | (data.get(offset + 2) & 0xFF)
                    : ((data.get(offset + 2) & 0xFF) << 16) | ((data.get(offset + 1) & 0xFF) << 8) | (data.get(offset) & 0xFF);
                // Shifting left and then arithmetically right by 8 sign-extends bit 23, so
                // 0xFFFFFF becomes -1.
                yield ((value << 8) >> 8) / 8_388_608.0;
            }
            case 32 -> data.getInt(offset) / 2_147_483_648.0;
            default -> 0.0;
        };
    }

    /**
     * Runs an iterative radix-2 FFT in place over both arrays; imaginary must be all zero on
     * entry, because the reordering pass swaps only the real array.
     */
    private static void transform(double[] real, double[] imaginary) {
        for (int index = 0; index < FFT_SIZE; index++) {
            // Reverses the low 8 bits of index, so 1 becomes 128.
            int reversed = Integer.reverse(index) >>> (32 - 8);
            if (index < reversed) {
                double value = real[index];
                real[index] = real[reversed];
                real[reversed] = value;
            }
        }
        for (int length = 2; length <= FFT_SIZE; length *= 2) {
            for (int start = 0; start < FFT_SIZE; start += length) {
                for (int index = 0; index < length / 2; index++) {
                    double angle = -2.0 * Math.PI * index / length;
                    double cos = Math.cos(angle);
                    double sin = Math.sin(angle);
                    int even = start + index;
                    int odd = even + length / 2;
                    double temporaryReal = real[odd] * cos - imaginary[odd] * sin;
                    double temporaryImaginary = real[odd] * sin + imaginary[odd] * cos;
                    real[odd] = real[even] - temporaryReal;
                    imaginary[odd] = imaginary[even] - temporaryImaginary;
                    real[even] += temporaryReal;
                    imaginary[even] += temporaryImaginary;
                }
            }
        }
    }
}
