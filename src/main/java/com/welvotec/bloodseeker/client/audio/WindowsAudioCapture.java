/*
 * Opens a native WASAPI capture stream through JNA, calling COM methods by their vtable slot, and
 * turns the captured packets into spectrum frames. The constructor acquires the enumerator,
 * device, client, mix format and capture service in that order and then starts the stream. Any
 * failure during that sequence runs close, which undoes only what was acquired. poll drains the
 * pending packets, and close stops the stream and releases the objects in reverse order.
 */
package com.welvotec.bloodseeker.client.audio;

import com.sun.jna.Function;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;

import java.nio.ByteBuffer;
import java.util.UUID;

/** Native WASAPI capture with no external helper or runtime package installation. */
final class WindowsAudioCapture implements AutoCloseable {
    private final Ole32 ole32 = Native.load("ole32", Ole32.class);
    /**
     * These out-parameters are shared by every poll call instead of being allocated per packet.
     */
    private final PointerByReference packet = new PointerByReference();
    private final IntByReference frames = new IntByReference();
    private final IntByReference flags = new IntByReference();
    private final IntByReference available = new IntByReference();
    private Pointer enumerator;
    private Pointer device;
    private Pointer client;
    private Pointer capture;
    private Pointer mixFormat;
    private AudioSpectrum.Format format;
    /**
     * This flag and started tell close which of the setup steps it has to undo.
     */
    private boolean initialized;
    private boolean started;

    WindowsAudioCapture(boolean loopback) {
        try {
            // If this call fails, initialized stays false, so close does not call CoUninitialize
            // for a call that did not succeed.
            check(ole32.CoInitializeEx(null, 0));
            initialized = true;
            // One holder is reused for every out-parameter, so each value is copied into its field
            // right after its call.
            PointerByReference out = new PointerByReference();
            check(ole32.CoCreateInstance(guid("bcde0395-e52f-467c-8e3d-c4579291692e"), null, 1,
                    guid("a95664d2-9614-4f35-a746-de8db63617e6"), out));
            enumerator = out.getValue();
            check(invoke(enumerator, 4, loopback ? 0 : 1, 0, out));
            device = out.getValue();
            check(invoke(device, 3, guid("1cb9ad4c-dbfa-4c32-b178-c2f568a703b2"), 23, null, out));
            client = out.getValue();
            check(invoke(client, 8, out));
            mixFormat = out.getValue();
            // Reads the 16-bit tag at offset 0 and the bit depth at offset 14 of the native format
            // block.
            int tag = Short.toUnsignedInt(mixFormat.getShort(0L));
            int bits = Short.toUnsignedInt(mixFormat.getShort(14L));
            // Only tag 0xFFFE defers to a second tag at offset 24, and only resolved tags 1 and 3
            // are accepted, with 3 marking the samples as float.
            int resolvedTag = tag == 0xFFFE ? mixFormat.getInt(24L) : tag;
            if (resolvedTag != 1 && resolvedTag != 3) {
                throw new IllegalStateException("Unsupported Windows mix format: " + resolvedTag);
            }
            format = new AudioSpectrum.Format(mixFormat.getInt(4L), Short.toUnsignedInt(mixFormat.getShort(2L)),
                    bits, Short.toUnsignedInt(mixFormat.getShort(12L)), resolvedTag == 3, false, bits == 8);
            // Loopback sets 0x00020000 in the stream flags; the microphone path passes 0.
            int streamFlags = loopback ? 0x00020000 : 0;
            check(invoke(client, 3, 0, streamFlags, 1_000_000L, 0L, mixFormat, null));
            check(invoke(client, 14, guid("c8adbd64-e71e-48a0-a4de-185c395cd317"), out));
            capture = out.getValue();
            check(invoke(client, 10));
            // Set only after the start call succeeds, so close issues the stop call only for a
            // stream that was started.
            started = true;
        } catch (RuntimeException exception) {
            // Releases whatever was acquired before the failure, then rethrows the original
            // exception.
            close();
            throw exception;
        }
    }

    AudioSpectrum.Frame poll() {
        check(invoke(capture, 5, available));
        AudioSpectrum.Frame result = null;
        int packets = 0;
        // At most 64 packets are handled per call, and only the last packet's frame is returned;
        // null means nothing was pending.
        while (available.getValue() > 0 && packets++ < 64) {
            check(invoke(capture, 3, packet, frames, flags, null, null));
            try {
                int frameCount = frames.getValue();
                // A packet with flag bit 0x2 set or zero frames yields silence instead of being
                // analyzed.
                if ((flags.getValue() & 0x2) == 0 && frameCount != 0) {
                    // Maps frameCount times the frame size in bytes, for example 480 frames at 8
                    // bytes each is 3840 bytes.
                    ByteBuffer data = packet.getValue().getByteBuffer(0L, (long) frameCount * format.frameBytes());
                    result = AudioSpectrum.analyze(data, format, 0, frameCount);
                } else {
                    result = AudioSpectrum.Frame.SILENCE;
                }
            } finally {
                // Each packet is released in the finally block, even when analysis throws, using
                // the same frame count that was read.
                check(invoke(capture, 4, frames.getValue()));
            }
            check(invoke(capture, 5, available));
        }
        return result;
    }

    @Override
    public void close() {
        if (started) { invoke(client, 11); started = false; }
        // Each pointer is nulled after release, so a second close call does nothing.
        release(capture); capture = null;
        release(client); client = null;
        release(device); device = null;
        release(enumerator); enumerator = null;
        if (mixFormat != null) { ole32.CoTaskMemFree(mixFormat); mixFormat = null; }
        if (initialized) { ole32.CoUninitialize(); initialized = false; }
    }

    /**
     * Prepends the object pointer as the first argument, reads its vtable from offset 0 and the
     * method from slot times the pointer size, for example slot 3 at offset 24 on 64-bit, then
     * calls it with the stdcall convention.
     */
    private static int invoke(Pointer object, int slot, Object... args) {
        Object[] bound = new Object[args.length + 1];
        bound[0] = object;
        System.arraycopy(args, 0, bound, 1, args.length);
        Pointer method = object.getPointer(0L).getPointer((long) slot * Native.POINTER_SIZE);
        return Function.getFunction(method, Function.ALT_CONVENTION).invokeInt(bound);
    }
    private static void release(Pointer pointer) { if (pointer != null) invoke(pointer, 2); }
    private static void check(int hr) {
        // A negative result is treated as failure, for example -1 is reported as 0xffffffff.
        if (hr < 0) throw new IllegalStateException("WASAPI HRESULT 0x" + Integer.toHexString(hr));
    }

    private static Memory guid(String value) {
        UUID uuid = UUID.fromString(value);
        long high = uuid.getMostSignificantBits();
        long low = uuid.getLeastSignificantBits();
        Memory memory = new Memory(16L);
        memory.setInt(0L, (int) (high >>> 32));
        memory.setShort(4L, (short) (high >>> 16));
        memory.setShort(6L, (short) high);
        // The first three groups are written as native-order int and shorts, and the last eight
        // bytes are written one by one in the order they appear in the string.
        for (int i = 0; i < 8; i++) memory.setByte(8 + i, (byte) (low >>> (56 - i * 8)));
        return memory;
    }

    public interface Ole32 extends StdCallLibrary {
        int CoInitializeEx(Pointer reserved, int coInit);
        int CoCreateInstance(Pointer clsid, Pointer outer, int context, Pointer iid, PointerByReference object);
        void CoTaskMemFree(Pointer memory);
        void CoUninitialize();
    }
}
