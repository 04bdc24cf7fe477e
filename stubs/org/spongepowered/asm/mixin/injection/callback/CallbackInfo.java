// Stand-in for SpongePowered Mixin's CallbackInfo: handed to an @Inject handler; a cancellable one can stop the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
	private final String name;
	private final boolean cancellable;
	private boolean cancelled;

	public CallbackInfo(String name, boolean cancellable) {
		this.name = name;
		this.cancellable = cancellable;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void cancel() {
		if (!this.cancellable) {
			// Mixin throws its own CancellationException here.
			throw new IllegalStateException("The call " + this.name + " is not cancellable.");
		}
		this.cancelled = true;
	}
}
