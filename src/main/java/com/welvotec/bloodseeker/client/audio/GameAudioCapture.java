/*
 * Estimates the spectrum of OpenAL playback by analysing buffer PCM data ahead of time instead of
 * the mixed output. remember splits each buffer into 20 windows per second and caches their Frames
 * by buffer id. sampleSource maps a playing source's sample offset to one window, scales it by
 * gain and distance, and stores it by source id. current merges the fresh per-source frames. Both
 * caches are static ConcurrentHashMaps shared by every call.
 */
package com.welvotec.bloodseeker.client.audio;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;

public final class GameAudioCapture {
    private static final int WINDOWS_PER_SECOND = 20;
    /**
     * Caps a buffer at 1200 windows, which is 60 seconds at 20 windows per second.
     */
    private static final int MAX_WINDOWS = 1_200;
    private static final Map<Integer, BufferAnalysis> BUFFERS = new ConcurrentHashMap<>();
    private static final Map<Integer, AudioSpectrum.Frame> SOURCES = new ConcurrentHashMap<>();
    private static volatile boolean active;

    private GameAudioCapture() {
    }

    public static void setActive(boolean enabled) {
        // Disabling clears per-source frames but keeps buffer analyses, so re-enabling still finds
        // buffers analysed earlier.
        active = enabled;
        if (!enabled) {
            SOURCES.clear();
        }
    }

    public static void remember(int bufferId, ByteBuffer pcm, AudioFormat audioFormat) {
        try {
            AudioSpectrum.Format format = new AudioSpectrum.Format(
                (int)audioFormat.getSampleRate(),
                audioFormat.getChannels(),
                audioFormat.getSampleSizeInBits(),
                audioFormat.getFrameSize(),
                AudioFormat.Encoding.PCM_FLOAT.equals(audioFormat.getEncoding()),
                audioFormat.isBigEndian(),
                AudioFormat.Encoding.PCM_UNSIGNED.equals(audioFormat.getEncoding())
            );
            int frames = pcm.remaining() / format.frameBytes();
            // At 44100 Hz this gives 2205-frame windows, so a 100000-frame buffer rounds up to 46
            // windows and the last one holds 775 frames.
            int windowFrames = Math.max(1, format.sampleRate() / WINDOWS_PER_SECOND);
            int windowCount = Math.min(MAX_WINDOWS, (frames + windowFrames - 1) / windowFrames);
            AudioSpectrum.Frame[] windows = new AudioSpectrum.Frame[windowCount];
            for (int windowIndex = 0; windowIndex < windowCount; windowIndex++) {
                int first = windowIndex * windowFrames;
                // Each analysis reads at most 256 decimated samples from the window's start, so
                // long windows are only partly sampled.
                windows[windowIndex] = AudioSpectrum.analyze(pcm, format, first, Math.min(windowFrames, frames - first));
            }
            if (BUFFERS.size() >= 512) {
                BUFFERS.clear();
            }
            BUFFERS.put(bufferId, new BufferAnalysis(frames, windowFrames, windows));
        } catch (IllegalArgumentException ignored) {
            BUFFERS.remove(bufferId);
        }
    }

    public static void forgetBuffer(int bufferId) {
        BUFFERS.remove(bufferId);
    }

    public static void forgetSource(int sourceId) {
        SOURCES.remove(sourceId);
    }

    public static void sampleSource(int sourceId, Iterable<Integer> queuedBuffers) {
        // Sources that are not playing, or are sampled while capture is off, lose their entry at
        // once.
        if (!active || AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) {
            SOURCES.remove(sourceId);
            return;
        }
        int offset = AL10.alGetSourcei(sourceId, AL11.AL_SAMPLE_OFFSET);
        // Streaming sources (AL_SOURCE_TYPE == AL_STREAMING) are resolved through their queued buffers
        int staticBuffer = AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_TYPE) == AL11.AL_STREAMING
            ? 0
            : AL10.alGetSourcei(sourceId, AL10.AL_BUFFER);
        BufferAnalysis analysis = BUFFERS.get(staticBuffer);
        if (staticBuffer == 0) {
            // Walks the queued buffers in order, subtracting each known buffer's frame count until
            // the offset lands inside one; offset 5000 over 4096-frame buffers becomes 904 in the
            // second buffer. Unknown buffers are skipped without subtracting, and if no buffer
            // fits, analysis ends as null.
            for (int bufferId : queuedBuffers) {
                analysis = BUFFERS.get(bufferId);
                if (analysis == null) {
                    continue;
                }
                if (offset < analysis.frames) {
                    break;
                }
                offset -= analysis.frames;
                analysis = null;
            }
        }
        if (analysis == null || analysis.windows.length == 0) {
            SOURCES.remove(sourceId);
            return;
        }
        float gain = AL10.alGetSourcef(sourceId, AL10.AL_GAIN) * AL10.alGetListenerf(AL10.AL_GAIN);
        if (AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_RELATIVE) == AL10.AL_FALSE) {
            float[] sourcePosition = new float[3];
            float[] listenerPosition = new float[3];
            AL10.alGetSourcefv(sourceId, AL10.AL_POSITION, sourcePosition);
            AL10.alGetListenerfv(AL10.AL_POSITION, listenerPosition);
            double distanceSquared = 0.0;
            for (int axis = 0; axis < 3; axis++) {
                double difference = sourcePosition[axis] - listenerPosition[axis];
                distanceSquared += difference * difference;
            }
            float maximum = AL10.alGetSourcef(sourceId, AL10.AL_MAX_DISTANCE);
            float reference = AL10.alGetSourcef(sourceId, AL10.AL_REFERENCE_DISTANCE);
            float rolloff = AL10.alGetSourcef(sourceId, AL10.AL_ROLLOFF_FACTOR);
            // Applies a linear fall-off between reference and maximum distance, floored at 0:
            // reference 1, maximum 17, rolloff 1 and distance 9 give 1 - 8/16 = 0.5.
            if (maximum > reference && rolloff > 0.0f) {
                gain *= Math.max(0.0f, 1.0f - rolloff * ((float)Math.sqrt(distanceSquared) - reference) / (maximum - reference));
            }
        }
        // Offset 4410 with 2205-frame windows picks window 2; the clamp keeps offsets past the
        // cached windows on the last window.
        int window = Math.min(analysis.windows.length - 1, Math.max(0, offset / analysis.windowFrames));
        SOURCES.put(sourceId, analysis.windows[window].scaled(gain));
    }

    public static AudioSpectrum.Frame current() {
        long now = System.nanoTime();
        float level = 0.0f;
        float bass = 0.0f;
        float middle = 0.0f;
        float treble = 0.0f;
        // Fresh frames combine as the root of summed squares per field, so sources at levels 0.3
        // and 0.4 give 0.5; stale entries are skipped but stay in the map.
        for (AudioSpectrum.Frame frame : SOURCES.values()) {
            if (frame.isFresh(now)) {
                level += frame.level() * frame.level();
                bass += frame.bass() * frame.bass();
                middle += frame.middle() * frame.middle();
                treble += frame.treble() * frame.treble();
            }
        }
        // The result is stamped now, so it counts as fresh even when every field is 0.
        return new AudioSpectrum.Frame((float)Math.sqrt(level), (float)Math.sqrt(bass), (float)Math.sqrt(middle), (float)Math.sqrt(treble), now);
    }

    private record BufferAnalysis(int frames, int windowFrames, AudioSpectrum.Frame[] windows) {
    }
}
