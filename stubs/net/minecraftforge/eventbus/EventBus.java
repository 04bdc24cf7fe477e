// Stand-in for Forge's EventBus (net.minecraftforge.eventbus.EventBus): dispatches posted events to listeners by event type
// (and generic type), priority and cancellation, like Forge's EventBus 6.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike Forge's bus, this one has no unregister, so registered objects and added listeners stay
 * for the bus's whole life.
 */
public class EventBus implements IEventBus {
	private static final Pattern CAST_TARGET = Pattern.compile("cannot be cast to class (\\S+)");

	private static final class Listener {
		final EventPriority priority;
		final boolean receiveCanceled;
		final Type filter;
		final Consumer<Event> action;
		final long order;
		// null while unknown: a plain lambda listener's event type is learnt from the first event it cannot take
		Class<?> type;

		Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Type filter, Consumer<Event> action, long order) {
			this.type = type;
			this.priority = priority;
			this.receiveCanceled = receiveCanceled;
			this.filter = filter;
			this.action = action;
			this.order = order;
		}

		int depth() {
			int depth = 0;
			for (Class<?> c = this.type == null ? Event.class : this.type; c != null; c = c.getSuperclass()) {
				depth++;
			}
			// A listener whose type is not learnt yet sorts after every typed listener of its
			// priority; in Forge its type is known when it is added, so it would sort by its real
			// event type.
			return this.type == null ? Integer.MAX_VALUE : depth;
		}
	}

	// Forge's listener lists put, within one priority, the listeners of super event types before those of subtypes.
	private static final Comparator<Listener> ORDER = Comparator.<Listener>comparingInt(l -> l.priority.ordinal())
			.thenComparingInt(Listener::depth).thenComparingLong(l -> l.order);

	private final List<Listener> listeners = new ArrayList<>();
	private final List<Object> registered = new ArrayList<>();
	private final Map<Class<?>, Listener[]> dispatch = new HashMap<>();
	private final Class<?> baseType;
	private long counter;

	public EventBus() {
		this(Event.class);
	}

	/** A bus that only takes listeners of subtypes of baseType (mod buses take IModBusEvents only). */
	public EventBus(Class<?> baseType) {
		this.baseType = baseType;
	}

	@Override
	public synchronized void register(Object target) {
		if (this.registered.contains(target)) {
			return;
		}
		this.registered.add(target);
		boolean isClass = target instanceof Class<?>;
		Class<?> type = isClass ? (Class<?>) target : target.getClass();
		// As in Forge 1.20.1, an object or class without (matching) @SubscribeEvent methods registers nothing, silently.
		for (Method method : type.getMethods()) {
			if (Modifier.isStatic(method.getModifiers()) != isClass) {
				continue;
			}
			SubscribeEvent subscribe = isClass ? method.getAnnotation(SubscribeEvent.class) : findSubscription(type, method);
			if (subscribe != null) {
				this.addMethod(isClass ? null : target, method, subscribe);
			}
		}
	}

	// An instance method counts when it or the method it overrides somewhere up the type hierarchy carries @SubscribeEvent.
	private static SubscribeEvent findSubscription(Class<?> type, Method method) {
		if (type == null) {
			return null;
		}
		try {
			SubscribeEvent found = type.getDeclaredMethod(method.getName(), method.getParameterTypes()).getAnnotation(SubscribeEvent.class);
			if (found != null) {
				return found;
			}
		} catch (NoSuchMethodException ignored) {
		}
		SubscribeEvent found = findSubscription(type.getSuperclass(), method);
		for (Class<?> face : type.getInterfaces()) {
			found = found != null ? found : findSubscription(face, method);
		}
		return found;
	}

	private void addMethod(Object instance, Method method, SubscribeEvent subscribe) {
		Class<?>[] params = method.getParameterTypes();
		if (params.length != 1) {
			throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation. It has " + params.length
					+ " arguments, but event handler methods require a single argument only.");
		}
		if (!Event.class.isAssignableFrom(params[0])) {
			throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes an argument that is not an Event subtype : " + params[0]);
		}
		if (!this.baseType.isAssignableFrom(params[0])) {
			throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes an argument that is not a subtype of the base type "
					+ this.baseType + ": " + params[0]);
		}
		Type filter = null;
		if (GenericEvent.class.isAssignableFrom(params[0]) && method.getGenericParameterTypes()[0] instanceof ParameterizedType generic) {
			filter = generic.getActualTypeArguments()[0];
			if (filter instanceof ParameterizedType inner) {
				filter = inner.getRawType();
			} else if (filter instanceof WildcardType wild && wild.getLowerBounds().length == 0
					&& wild.getUpperBounds().length == 1 && wild.getUpperBounds()[0] == Object.class) {
				filter = null;
			}
		}
		MethodHandle handle;
		try {
			method.setAccessible(true);
			handle = MethodHandles.lookup().unreflect(method);
		} catch (IllegalAccessException | RuntimeException e) {
			throw new IllegalArgumentException("Cannot access event handler " + method, e);
		}
		if (instance != null) {
			handle = handle.bindTo(instance);
		}
		MethodHandle call = handle.asType(MethodType.methodType(void.class, Event.class));
		this.add(new Listener(params[0], subscribe.priority(), subscribe.receiveCanceled(), filter, event -> {
			try {
				call.invokeExact(event);
			} catch (Throwable t) {
				throw EventBus.<RuntimeException>sneaky(t);
			}
		}, this.counter++));
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> E sneaky(Throwable t) throws E {
		throw (E) t;
	}

	@SuppressWarnings("unchecked")
	private synchronized <T extends Event> void add(Class<?> type, EventPriority priority, boolean receiveCanceled, Type filter, Consumer<T> consumer) {
		if (type != null && !this.baseType.isAssignableFrom(type)) {
			throw new IllegalArgumentException("Listener for event " + type + " takes an argument that is not a subtype of the base type " + this.baseType);
		}
		this.add(new Listener(type, priority, receiveCanceled, filter, (Consumer<Event>) consumer, this.counter++));
	}

	private synchronized void add(Listener listener) {
		this.listeners.add(listener);
		this.dispatch.clear();
	}

	@Override
	public <T extends Event> void addListener(Consumer<T> consumer) {
		this.add(null, EventPriority.NORMAL, false, null, consumer);
	}

	@Override
	public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
		this.add(eventType, priority, receiveCancelled, null, consumer);
	}

	@Override
	public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
		this.add(eventType, priority, receiveCancelled, genericClassFilter, consumer);
	}

	private synchronized Listener[] listenersFor(Class<?> eventType) {
		return this.dispatch.computeIfAbsent(eventType, type -> this.listeners.stream()
				.filter(l -> l.type == null || l.type.isAssignableFrom(type)).sorted(ORDER).toArray(Listener[]::new));
	}

	@Override
	public boolean post(Event event) {
		for (Listener listener : this.listenersFor(event.getClass())) {
			if (event.isCancelable() && event.isCanceled() && !listener.receiveCanceled) {
				continue;
			}
			if (listener.filter != null && (!(event instanceof GenericEvent<?> generic) || generic.getGenericType() != listener.filter)) {
				continue;
			}
			if (listener.type != null) {
				listener.action.accept(event);
				continue;
			}
			// An untyped listener is called with every event; a cast failure in its own lambda is
			// treated as a type mismatch rather than an error.
			try {
				listener.action.accept(event);
			} catch (ClassCastException e) {
				if (!this.learnType(listener, e)) {
					throw e;
				}
			}
		}
		return event.isCancelable() && event.isCanceled();
	}

	// The lambda's own cast of the argument failed (its hidden frame sits directly above post): the listener wants another type.
	private boolean learnType(Listener listener, ClassCastException e) {
		StackTraceElement[] trace = e.getStackTrace();
		int i = 0;
		while (i < trace.length && trace[i].getClassName().contains("$$Lambda")) {
			i++;
		}
		if (i >= trace.length || !trace[i].getClassName().equals(EventBus.class.getName())) {
			return false;
		}
		Matcher matcher = CAST_TARGET.matcher(String.valueOf(e.getMessage()));
		if (matcher.find()) {
			try {
				Class<?> type = Class.forName(matcher.group(1), false, listener.action.getClass().getClassLoader());
				synchronized (this) {
					listener.type = type;
					this.dispatch.clear();
				}
			} catch (ClassNotFoundException ignored) {
				// stays unknown: it is simply tried again on each post
			}
		}
		// Once the failing frame matches, the exception is dropped even when the named class
		// cannot be loaded, so such a listener keeps skipping events it cannot take.
		return true;
	}
}
