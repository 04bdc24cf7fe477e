// Stand-in for Minecraft's EntityType (net.minecraft.world.entity.EntityType): an entity kind with its factory, size and tracking settings.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	/** LIGHTNING_BOLT */
	public static final EntityType<LightningBolt> f_20465_ = Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20716_().m_20699_(0.0F, 0.0F).m_20702_(16).m_20717_(Integer.MAX_VALUE).m_20712_("lightning_bolt");
	/** ZOMBIE */
	public static final EntityType<Zombie> f_20501_ = Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("zombie");
	/** PLAYER: players are not built through the factory */
	public static final EntityType<Player> f_20532_ = Builder.<Player>m_20710_(MobCategory.MISC).m_20716_().m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2).m_20712_("player");

	private final EntityFactory<T> factory;
	private final EntityDimensions dimensions;
	private final int clientTrackingRange;
	private final ResourceLocation id;

	public EntityType(EntityFactory<T> factory, EntityDimensions dimensions, int clientTrackingRange, ResourceLocation id) {
		this.factory = factory;
		this.dimensions = dimensions;
		this.clientTrackingRange = clientTrackingRange;
		this.id = id;
	}

	/** create(level): a new entity of this type, or null for types without a factory */
	public T m_20615_(Level level) {
		return this.factory.m_20721_(this, level);
	}

	/** getDimensions */
	public EntityDimensions m_20680_() {
		return this.dimensions;
	}

	/** clientTrackingRange, in chunks */
	public int m_20681_() {
		return this.clientTrackingRange;
	}

	/** The id given to Builder.build (the real game asks the registry). */
	public ResourceLocation id() {
		return this.id;
	}

	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		/** create(type, level) */
		T m_20721_(EntityType<T> type, Level level);
	}

	// Spawn category, saving and update interval are not modelled: the builder keeps only what the stand-ins read.
	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private EntityDimensions dimensions = EntityDimensions.m_20398_(0.6F, 1.8F);
		private int clientTrackingRange = 5;

		private Builder(EntityFactory<T> factory) {
			this.factory = factory;
		}

		/** of(factory, category) */
		public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory);
		}

		/** createNothing(category) */
		public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
			return new Builder<>((type, level) -> null);
		}

		/** sized(width, height) */
		public Builder<T> m_20699_(float width, float height) {
			this.dimensions = EntityDimensions.m_20398_(width, height);
			return this;
		}

		/** noSave */
		public Builder<T> m_20716_() {
			// Ignored here; in Minecraft noSave keeps entities of this type out of saved chunks.
			return this;
		}

		/** clientTrackingRange(chunks) */
		public Builder<T> m_20702_(int range) {
			this.clientTrackingRange = range;
			return this;
		}

		/** updateInterval(ticks) */
		public Builder<T> m_20717_(int interval) {
			// Dropped here; in Minecraft this sets how often position updates are sent.
			return this;
		}

		/** build(id) */
		public EntityType<T> m_20712_(String id) {
			return new EntityType<>(this.factory, this.dimensions, this.clientTrackingRange, new ResourceLocation(id));
		}
	}
}
