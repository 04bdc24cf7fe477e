// Stand-in for Minecraft's Library (com.mojang.blaze3d.audio.Library): opens the OpenAL device and context the channels play on.
package com.mojang.blaze3d.audio;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

public class Library {
	private long device;
	private long context;

	// init: true when a device and context are open and current
	public boolean m_83696_() {
		try {
			this.device = ALC10.alcOpenDevice((ByteBuffer) null);
			if (this.device == 0L) {
				return false;
			}
			this.context = ALC10.alcCreateContext(this.device, (IntBuffer) null);
			ALC10.alcMakeContextCurrent(this.context);
			AL.createCapabilities(ALC.createCapabilities(this.device));
			return true;
		} catch (RuntimeException | LinkageError exception) {
			this.device = 0L;
			return false;
		}
	}

	// cleanup
	public void m_83699_() {
		if (this.context != 0L) {
			ALC10.alcMakeContextCurrent(0L);
			ALC10.alcDestroyContext(this.context);
			this.context = 0L;
		}
		if (this.device != 0L) {
			ALC10.alcCloseDevice(this.device);
			this.device = 0L;
		}
	}
}
