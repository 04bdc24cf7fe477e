// Stand-in for Epic Fight's PlayerEventListener: per-player listeners by event type, run from the highest priority down.
package yesman.epicfight.world.entity.eventlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class PlayerEventListener {
	private final Map<EventType<?>, TreeMap<Integer, List<Trigger<?>>>> events = new HashMap<>();
	private final PlayerPatch<?> playerpatch;

	public PlayerEventListener(PlayerPatch<?> playerpatch) {
		this.playerpatch = playerpatch;
	}

	public <T extends PlayerEvent<?>> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> function) {
		this.addEventListener(eventType, uuid, function, -1);
	}

	/** Adds a listener (replacing one with the same id and priority); ignored on a side the event never fires on. */
	public <T extends PlayerEvent<?>> void addEventListener(EventType<T> eventType, UUID uuid, Consumer<T> function, int priority) {
		if (eventType.shouldActive(this.playerpatch.isLogicalClient())) {
			int key = Math.max(priority, -1);
			this.removeListener(eventType, uuid, key);
			this.events.computeIfAbsent(eventType, type -> new TreeMap<>()).computeIfAbsent(key, k -> new ArrayList<>()).add(new Trigger<>(uuid, function));
		}
	}

	public <T extends PlayerEvent<?>> void removeListener(EventType<T> eventType, UUID uuid) {
		this.removeListener(eventType, uuid, -1);
	}

	public <T extends PlayerEvent<?>> void removeListener(EventType<T> eventType, UUID uuid, int priority) {
		TreeMap<Integer, List<Trigger<?>>> map = this.events.get(eventType);
		if (map != null && map.containsKey(Math.max(priority, -1))) {
			map.get(Math.max(priority, -1)).removeIf(trigger -> trigger.uuid.equals(uuid));
		}
	}

	/** Runs the listeners; once one cancels, only the default-priority (-1) ones still run. Returns whether it was canceled. */
	@SuppressWarnings("unchecked")
	public <T extends PlayerEvent<?>> boolean triggerEvents(EventType<T> eventType, T event) {
		boolean cancel = false;
		TreeMap<Integer, List<Trigger<?>>> map = this.events.get(eventType);
		if (map != null) {
			for (int priority : map.descendingKeySet()) {
				if (!cancel || priority == -1) {
					for (Trigger<?> trigger : new ArrayList<>(map.get(priority))) {
						((Trigger<T>)trigger).function.accept(event);
						cancel |= event.isCanceled();
					}
				}
			}
		}
		return cancel;
	}

	private record Trigger<T extends PlayerEvent<?>>(UUID uuid, Consumer<T> function) {
	}

	public static class EventType<T extends PlayerEvent<?>> {
		public static final EventType<AnimationBeginEvent> ANIMATION_BEGIN_EVENT = new EventType<>(null);
		public static final EventType<AnimationEndEvent> ANIMATION_END_EVENT = new EventType<>(null);
		public static final EventType<ModifyBaseDamageEvent> MODIFY_DAMAGE_EVENT = new EventType<>(null);
		public static final EventType<DealDamageEvent.Hurt> DEAL_DAMAGE_EVENT_HURT = new EventType<>(false);
		public static final EventType<DealDamageEvent.Damage> DEAL_DAMAGE_EVENT_DAMAGE = new EventType<>(false);
		public static final EventType<TakeDamageEvent.Attack> TAKE_DAMAGE_EVENT_ATTACK = new EventType<>(false);
		public static final EventType<TakeDamageEvent.Hurt> TAKE_DAMAGE_EVENT_HURT = new EventType<>(false);
		public static final EventType<TakeDamageEvent.Damage> TAKE_DAMAGE_EVENT_DAMAGE = new EventType<>(false);
		public static final EventType<SkillCastEvent> SKILL_CAST_EVENT = new EventType<>(null);

		/** null: both sides; otherwise whether it fires on the logical client. */
		private final Boolean clientSide;

		private EventType(Boolean clientSide) {
			this.clientSide = clientSide;
		}

		public boolean shouldActive(boolean isLogicalClient) {
			return this.clientSide == null || this.clientSide == isLogicalClient;
		}
	}
}
