// Stand-in for Epic Fight's AnimationManager: the animation registry. Mods add builders through AnimationRegistryEvent;
// each builder hands out accessors with ids in registration order; animations are made when first asked for.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.LinkAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;

@SuppressWarnings("unchecked")
public class AnimationManager {
	private static final AnimationManager INSTANCE = new AnimationManager();

	private final Map<Integer, AnimationAccessor<? extends StaticAnimation>> animationById = new HashMap<>();
	private final Map<ResourceLocation, AnimationAccessor<? extends StaticAnimation>> animationByName = new LinkedHashMap<>();
	private final Map<AnimationAccessor<?>, StaticAnimation> animations = new HashMap<>();
	private boolean initialized;

	public static <T extends StaticAnimation> AnimationAccessor<T> byId(int animationId) {
		return (AnimationAccessor<T>)INSTANCE.animationById.get(animationId);
	}

	/**
	 * Epic Fight's part after the registry event was posted to every mod bus: runs each builder (Epic Fight's own
	 * first), makes every animation and binds its states.
	 */
	public static void registerAnimations(AnimationRegistryEvent event) {
		for (AnimationBuilder builder : event.getBuilders()) {
			builder.task().accept(builder);
		}
		for (AnimationAccessor<? extends StaticAnimation> accessor : new ArrayList<>(INSTANCE.animationByName.values())) {
			accessor.get().postInit();
		}
		INSTANCE.initialized = true;
	}

	/** An unregistered accessor for a transition instance. */
	public static AnimationAccessor<LinkAnimation> linkAccessor(LinkAnimation linkAnimation) {
		return new AnimationAccessor<>() {
			public LinkAnimation get() { return linkAnimation; }
			public ResourceLocation registryName() { return ResourceLocation.fromNamespaceAndPath("epicfight", "link"); }
			public int id() { return -1; }
			public String toString() { return "epicfight:link -> " + linkAnimation.getRegistryName(); }
		};
	}

	public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
		int id();
	}

	public record AnimationAccessorImpl<A extends StaticAnimation>(ResourceLocation registryName, int id, Function<AnimationAccessor<A>, A> onLoad) implements AnimationAccessor<A> {
		@Override
		public A get() {
			StaticAnimation animation = INSTANCE.animations.get(this);
			if (animation == null) {
				animation = this.onLoad.apply(this);
				INSTANCE.animations.put(this, animation);
				if (INSTANCE.initialized) {
					animation.postInit();
				}
			}
			return (A)animation;
		}

		@Override
		public int hashCode() {
			return this.registryName.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			return this == obj || obj instanceof AnimationAccessor<?> other && this.registryName.equals(other.registryName());
		}

		@Override
		public String toString() {
			return this.registryName.toString();
		}
	}

	public static class AnimationRegistryEvent extends Event implements IModBusEvent {
		private final List<AnimationBuilder> builders = new ArrayList<>();
		private final Set<String> namespaces = new LinkedHashSet<>();

		public AnimationRegistryEvent() {
			this.newBuilder("epicfight", Animations::build);
		}

		public void newBuilder(String namespace, Consumer<AnimationBuilder> build) {
			if (!this.namespaces.add(namespace)) {
				throw new IllegalArgumentException("Animation builder namespace '" + namespace + "' already exists!");
			}
			this.builders.add(new AnimationBuilder(namespace, build));
		}

		public List<AnimationBuilder> getBuilders() {
			return this.builders;
		}
	}

	public record AnimationBuilder(String namespace, Consumer<AnimationBuilder> task) {
		public <T extends StaticAnimation> AnimationAccessor<T> nextAccessor(String id, Function<AnimationAccessor<T>, T> onLoad) {
			AnimationAccessor<T> accessor = new AnimationAccessorImpl<>(ResourceLocation.fromNamespaceAndPath(this.namespace, id), INSTANCE.animationById.size() + 1, onLoad);
			INSTANCE.animationById.put(accessor.id(), accessor);
			INSTANCE.animationByName.put(accessor.registryName(), accessor);
			return accessor;
		}
	}
}
