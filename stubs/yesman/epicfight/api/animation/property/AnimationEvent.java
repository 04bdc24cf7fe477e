// Stand-in for Epic Fight's AnimationEvent: a callback fired by an animation on one side, at begin/end, at a time or during a period.
package yesman.epicfight.api.animation.property;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationEvent<EVENT extends AnimationEvent.Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>, T extends AnimationEvent<EVENT, T>> {
	protected final Side side;
	protected final EVENT event;

	private AnimationEvent(Side side, EVENT event) {
		this.side = side;
		this.event = event;
	}

	protected abstract boolean checkCondition(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed);

	public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
		this.executeWithNewParams(entitypatch, animation, prevElapsed, elapsed, AnimationParameters.of());
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void executeWithNewParams(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed, AnimationParameters<?, ?, ?, ?, ?, ?, ?, ?, ?, ?> parameters) {
		if (this.side.predicate.test(entitypatch.getOriginal()) && this.checkCondition(entitypatch, animation, prevElapsed, elapsed)) {
			((Event)this.event).fire(entitypatch, animation, parameters);
		}
	}

	@FunctionalInterface
	public interface Event<A, B, C, D, E, F, G, H, I, J> {
		void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, AnimationParameters<A, B, C, D, E, F, G, H, I, J> parameters);
	}

	public static class SimpleEvent<EVENT extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> extends AnimationEvent<EVENT, SimpleEvent<EVENT>> {
		private SimpleEvent(Side side, EVENT event) {
			super(side, event);
		}

		@Override
		protected boolean checkCondition(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
			return true;
		}

		public static <E extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> SimpleEvent<E> create(E event, Side side) {
			return new SimpleEvent<>(side, event);
		}
	}

	public static class InTimeEvent<EVENT extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> extends AnimationEvent<EVENT, InTimeEvent<EVENT>> {
		final float time;

		private InTimeEvent(float time, Side side, EVENT event) {
			super(side, event);
			this.time = time;
		}

		/** Fires once, on the tick whose [prev, now) time step contains the event time. */
		@Override
		protected boolean checkCondition(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
			return this.time >= prevElapsed && this.time < elapsed;
		}

		public float getTime() {
			return this.time;
		}

		public static <E extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> InTimeEvent<E> create(float time, E event, Side side) {
			return new InTimeEvent<>(time, side, event);
		}
	}

	public static class InPeriodEvent<EVENT extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> extends AnimationEvent<EVENT, InPeriodEvent<EVENT>> {
		final float start;
		final float end;

		private InPeriodEvent(float start, float end, Side side, EVENT event) {
			super(side, event);
			this.start = start;
			this.end = end;
		}

		/** Fires on every tick whose current time lies in [start, end). */
		@Override
		protected boolean checkCondition(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
			return this.start <= elapsed && this.end > elapsed;
		}

		public float getEnd() {
			return this.end;
		}

		public static <E extends Event<?, ?, ?, ?, ?, ?, ?, ?, ?, ?>> InPeriodEvent<E> create(float start, float end, E event, Side side) {
			return new InPeriodEvent<>(start, end, side, event);
		}
	}

	public enum Side {
		CLIENT(entity -> entity.m_9236_().f_46443_),
		SERVER(entity -> !entity.m_9236_().f_46443_),
		BOTH(entity -> true);

		final Predicate<Entity> predicate;

		Side(Predicate<Entity> predicate) {
			this.predicate = predicate;
		}
	}
}
