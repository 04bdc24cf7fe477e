/*
 * Runs microphone or system-loopback capture on a daemon worker thread and publishes the latest
 * analysed Frame and a status text through volatile fields read by current and status. setActive
 * starts or interrupts the worker, and every loop rechecks isCurrentWorker, so a stopped or
 * replaced thread stops publishing and exits. Failures publish silence and a status message, then
 * retry after five seconds.
 */
package com.welvotec.bloodseeker.client.audio;

import com.welvotec.bloodseeker.BloodSeeker;
import com.sun.jna.Platform;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

final class ExternalAudioCapture {
    private final boolean loopback;
    private volatile AudioSpectrum.Frame frame = AudioSpectrum.Frame.SILENCE;
    private volatile String status = "inactive";
    private volatile boolean running;
    private Thread worker;

    ExternalAudioCapture(boolean loopback) {
        this.loopback = loopback;
    }

    void setActive(boolean active) {
        // Repeated calls with the same state do nothing, so a second start never spawns a second
        // thread.
        if (active == running) {
            return;
        }
        running = active;
        if (active) {
            status = "starting";
            worker = new Thread(this::capture, "BloodSeeker-" + (loopback ? "system-audio" : "microphone"));
            worker.setDaemon(true);
            worker.start();
        } else {
            // Stopping clears frame and status at once instead of waiting for the worker to notice
            // the interrupt.
            frame = AudioSpectrum.Frame.SILENCE;
            status = "inactive";
            if (worker != null) worker.interrupt();
        }
    }

    AudioSpectrum.Frame current() {
        // Frames older than 250 ms read as silence, which covers a worker that has stalled.
        return frame.isFresh(System.nanoTime()) ? frame : AudioSpectrum.Frame.SILENCE;
    }

    String status() {
        return status;
    }

    private boolean isCurrentWorker() {
        // Returns true only for the thread last stored in worker, while running and uninterrupted;
        // a thread left from an earlier start fails the identity test and winds down.
        return running && Thread.currentThread() == worker && !Thread.currentThread().isInterrupted();
    }

    private void capture() {
        while (isCurrentWorker()) {
            try {
                if (Platform.isWindows()) {
                    captureWindows();
                } else if (!loopback) {
                    captureJavaMicrophone();
                } else {
                    // Loopback off Windows ends the thread for good, and setActive must go false
                    // and then true to try again.
                    status = "unsupported (system loopback requires Windows WASAPI)";
                    return;
                }
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return;
            } catch (Exception | LinkageError exception) {
                if (!isCurrentWorker()) {
                    return;
                }
                frame = AudioSpectrum.Frame.SILENCE;
                status = "unavailable: " + exception.getMessage();
                BloodSeeker.LOGGER.debug("Universe {} capture unavailable", loopback ? "system" : "microphone", exception);
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private void captureWindows() throws InterruptedException {
        try (WindowsAudioCapture capture = new WindowsAudioCapture(loopback)) {
            if (isCurrentWorker()) {
                status = "active (WASAPI)";
            }
            while (isCurrentWorker()) {
                AudioSpectrum.Frame latest = capture.poll();
                // The worker check is repeated after poll, so a thread stopped meanwhile cannot
                // overwrite the silence that setActive wrote.
                if (latest != null && isCurrentWorker()) {
                    frame = latest;
                }
                Thread.sleep(10L);
            }
        }
    }

    private void captureJavaMicrophone() throws Exception {
        // Uses 16 kHz, 16-bit, signed, mono, little-endian audio, which matches the Format below
        // and gives analyze a step of 1.
        AudioFormat audioFormat = new AudioFormat(16_000.0f, 16, 1, true, false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);
        try (TargetDataLine line = (TargetDataLine)AudioSystem.getLine(info)) {
            line.open(audioFormat, 4096);
            line.start();
            if (isCurrentWorker()) {
                status = "active (Java Sound)";
            }
            byte[] bytes = new byte[1024];
            AudioSpectrum.Format format = new AudioSpectrum.Format(16_000, 1, 16, 2, false, false, false);
            while (isCurrentWorker()) {
                // Reads at most 1024 bytes (512 frames) and trims to an even count so no half
                // sample is passed on; analyze then uses only the first 256 of those frames.
                int available = Math.min(bytes.length, line.available());
                available -= available % 2;
                if (available > 0) {
                    int count = line.read(bytes, 0, available);
                    AudioSpectrum.Frame latest = AudioSpectrum.analyze(ByteBuffer.wrap(bytes, 0, count), format, 0, count / 2);
                    if (isCurrentWorker()) {
                        frame = latest;
                    }
                }
                Thread.sleep(10L);
            }
        }
    }
}
