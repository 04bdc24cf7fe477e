// Stand-in for Forge's LazyOptional (net.minecraftforge.common.util.LazyOptional): a capability instance that is resolved on
// first use.
package net.minecraftforge.common.util;

import javax.annotation.Nullable;

public class LazyOptional<T> {
	private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
	private final NonNullSupplier<T> supplier;
	private T resolved;

	private LazyOptional(@Nullable NonNullSupplier<T> instanceSupplier) {
		this.supplier = instanceSupplier;
	}

	public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> instanceSupplier) {
		return instanceSupplier == null ? empty() : new LazyOptional<>(instanceSupplier);
	}

	public static <T> LazyOptional<T> empty() {
		return EMPTY.cast();
	}

	@SuppressWarnings("unchecked")
	public <X> LazyOptional<X> cast() {
		return (LazyOptional<X>) this;
	}

	@Nullable
	private T getValue() {
		if (this.resolved == null && this.supplier != null) {
			this.resolved = this.supplier.get();
			if (this.resolved == null) {
				throw new IllegalStateException("Supplier should not return null value");
			}
		}
		return this.resolved;
	}

	/**
	 * Forge's isPresent does not call the supplier; this stub resolves it here, so a supplier
	 * giving null throws already at this check.
	 */
	public boolean isPresent() {
		return this.getValue() != null;
	}

	public T orElse(T other) {
		T value = this.getValue();
		return value != null ? value : other;
	}

	public <X extends Throwable> T orElseThrow(NonNullSupplier<? extends X> exceptionSupplier) throws X {
		T value = this.getValue();
		if (value == null) {
			throw exceptionSupplier.get();
		}
		return value;
	}
}
