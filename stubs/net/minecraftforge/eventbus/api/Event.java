// Stand-in for Forge's Event (net.minecraftforge.eventbus.api.Event): the base of every bus event, with cancel and result state.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Event {
	// @Cancelable and @HasResult count for subclasses too (Forge's transformer gives them the overridden methods).
	private static final ClassValue<boolean[]> TRAITS = new ClassValue<>() {
		@Override
		protected boolean[] computeValue(Class<?> type) {
			boolean cancelable = false;
			boolean result = false;
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				cancelable |= c.isAnnotationPresent(Cancelable.class);
				result |= c.isAnnotationPresent(HasResult.class);
			}
			return new boolean[] {cancelable, result};
		}
	};

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface HasResult {
	}

	public enum Result {
		DENY, DEFAULT, ALLOW
	}

	private boolean canceled;
	private Result result = Result.DEFAULT;

	public Event() {
	}

	public boolean isCancelable() {
		return TRAITS.get(this.getClass())[0];
	}

	public boolean isCanceled() {
		return this.canceled;
	}

	public void setCanceled(boolean cancel) {
		if (!this.isCancelable()) {
			throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: " + this.getClass().getCanonicalName());
		}
		this.canceled = cancel;
	}

	public boolean hasResult() {
		return TRAITS.get(this.getClass())[1];
	}

	public Result getResult() {
		return this.result;
	}

	public void setResult(Result value) {
		this.result = value;
	}
}
