// Stand-in for Epic Fight's client event hooks: named listeners for one event type, run from the highest priority down.
package yesman.epicfight.api.client.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class EventHook<T> {
	private record Listener<T>(Consumer<T> handler, String name, int priority) {
	}

	private final List<Listener<T>> listeners = new ArrayList<>();

	/** Adds a listener (replacing one of the same name). */
	public void registerEvent(Consumer<T> handler, String name, int priority) {
		this.listeners.removeIf(listener -> listener.name.equals(name));
		this.listeners.add(new Listener<>(handler, name, priority));
		this.listeners.sort(Comparator.comparingInt((Listener<T> listener) -> listener.priority).reversed());
	}

	public T post(T event) {
		for (Listener<T> listener : List.copyOf(this.listeners)) {
			listener.handler.accept(event);
		}
		return event;
	}
}
