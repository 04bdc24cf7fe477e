// Stand-in for Forge's Event (net.minecraftforge.eventbus.api.Event): the base of every bus event, with its cancel state.
package net.minecraftforge.eventbus.api;

public class Event {
	// @Cancelable counts for subclasses too (Forge's transformer gives them the overridden methods).
	private static final ClassValue<Boolean> CANCELABLE = new ClassValue<>() {
		@Override
		protected Boolean computeValue(Class<?> type) {
			for (Class<?> c = type; c != null; c = c.getSuperclass()) {
				if (c.isAnnotationPresent(Cancelable.class)) {
					return true;
				}
			}
			return false;
		}
	};

	private boolean canceled;

	public Event() {
	}

	public boolean isCancelable() {
		return CANCELABLE.get(this.getClass());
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
}
