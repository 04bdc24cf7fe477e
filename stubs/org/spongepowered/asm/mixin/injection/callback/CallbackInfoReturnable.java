// Stand-in for SpongePowered Mixin's CallbackInfoReturnable: a CallbackInfo that can also set the target method's return value (which cancels it).
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
	private R returnValue;

	public CallbackInfoReturnable(String name, boolean cancellable) {
		super(name, cancellable);
	}

	public void setReturnValue(R returnValue) {
		this.cancel();
		this.returnValue = returnValue;
	}

	public R getReturnValue() {
		return this.returnValue;
	}
}
