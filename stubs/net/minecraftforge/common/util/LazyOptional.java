// Stand-in for Forge's LazyOptional (net.minecraftforge.common.util.LazyOptional): a capability instance that is resolved on
// first use and can be invalidated (then it reads as empty).
package net.minecraftforge.common.util;

import javax.annotation.Nullable;
import java.util.NoSuchElementException;
import java.util.Optional;

public class LazyOptional<T> {
	private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
	private final NonNullSupplier<T> supplier;
	private T resolved;
	private boolean isValid = true;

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
		if (!this.isValid) {
			return null;
		}
		if (this.resolved == null && this.supplier != null) {
			this.resolved = this.supplier.get();
			if (this.resolved == null) {
				throw new IllegalStateException("Supplier should not return null value");
			}
		}
		return this.resolved;
	}

	public boolean isPresent() {
		return this.getValue() != null;
	}

	public void ifPresent(NonNullConsumer<? super T> consumer) {
		T value = this.getValue();
		if (value != null) {
			consumer.accept(value);
		}
	}

	public <U> Optional<U> map(NonNullFunction<? super T, ? extends U> mapper) {
		return this.isPresent() ? Optional.of(mapper.apply(this.getValue())) : Optional.empty();
	}

	public Optional<T> resolve() {
		return this.isPresent() ? Optional.of(this.getValue()) : Optional.empty();
	}

	public T orElse(T other) {
		T value = this.getValue();
		return value != null ? value : other;
	}

	public T orElseGet(NonNullSupplier<? extends T> other) {
		T value = this.getValue();
		return value != null ? value : other.get();
	}

	public <X extends Throwable> T orElseThrow(NonNullSupplier<? extends X> exceptionSupplier) throws X {
		T value = this.getValue();
		if (value == null) {
			throw exceptionSupplier.get();
		}
		return value;
	}

	public T orElseThrow() {
		return this.orElseThrow(() -> new NoSuchElementException("No value present"));
	}

	/** From now on the capability reads as absent (its holder is gone). */
	public void invalidate() {
		this.isValid = false;
	}
}
