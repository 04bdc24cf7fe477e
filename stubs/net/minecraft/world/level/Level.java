// Stand-in for Minecraft's Level (net.minecraft.world.level.Level): the part a server level and a client level share: entities by
// id and UUID with their queries, blocks (a stone floor below y = 0, air above, plus what was set), block entities, game time,
// random, sounds and particles (recorded by the sides), damage sources and registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements LevelAccessor {
	/** OVERWORLD */
	public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));
	/** isClientSide */
	public final boolean f_46443_;
	/** random */
	public final RandomSource f_46441_ = RandomSource.m_216327_();
	private final ResourceKey<Level> dimension;
	private final RegistryAccess registryAccess;
	private final DamageSources damageSources;
	protected long gameTime;
	private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
	private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	private final LevelEntityGetter<Entity> entityGetter = new LevelEntityGetter<>() {
		@Override
		public Entity m_142597_(int id) {
			return Level.this.entitiesById.get(id);
		}

		@Override
		public Entity m_142694_(UUID uuid) {
			return Level.this.entitiesByUuid.get(uuid);
		}

		@Override
		public Iterable<Entity> m_142273_() {
			return List.copyOf(Level.this.entitiesById.values());
		}
	};

	protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess, boolean isClientSide) {
		this.dimension = dimension;
		this.registryAccess = registryAccess;
		this.damageSources = new DamageSources(registryAccess);
		this.f_46443_ = isClientSide;
	}

	/** isClientSide */
	public boolean m_5776_() {
		return this.f_46443_;
	}

	/** dimension */
	public ResourceKey<Level> m_46472_() {
		return this.dimension;
	}

	/** registryAccess */
	public RegistryAccess m_9598_() {
		return this.registryAccess;
	}

	/** damageSources */
	public DamageSources m_269111_() {
		return this.damageSources;
	}

	/** getServer: none on the client */
	@Nullable
	public MinecraftServer m_7654_() {
		return null;
	}

	/** getGameTime */
	public long m_46467_() {
		return this.gameTime;
	}

	/** players */
	public abstract List<? extends Player> m_6907_();

	// ---- entities ----

	/** getEntities: the level's entity store */
	protected LevelEntityGetter<Entity> m_142646_() {
		return this.entityGetter;
	}

	/** Puts an entity into the store (false for a UUID already present); its removal comes back through onEntityRemoved. */
	protected boolean addEntityToStore(Entity entity) {
		if (this.entitiesByUuid.containsKey(entity.m_20148_()) || entity.m_213877_()) {
			return false;
		}
		this.entitiesById.put(entity.m_19879_(), entity);
		this.entitiesByUuid.put(entity.m_20148_(), entity);
		entity.m_141960_(new EntityInLevelCallback() {
			@Override
			public void m_142044_() {
			}

			@Override
			public void m_142472_(Entity.RemovalReason reason) {
				if (Level.this.entitiesById.remove(entity.m_19879_(), entity)) {
					Level.this.entitiesByUuid.remove(entity.m_20148_());
					entity.m_141960_(EntityInLevelCallback.f_156799_);
					Level.this.onEntityRemoved(entity, reason);
				}
			}
		});
		return true;
	}

	/** Called once an entity has left the store. */
	protected void onEntityRemoved(Entity entity, Entity.RemovalReason reason) {
	}

	/** Ticks one entity as the level's entity loop does: remember the old position, count the tick, run its tick hook. */
	protected void tickEntity(Entity entity) {
		// Riders are not ticked after their vehicle here, as Minecraft's level does.
		entity.m_146867_();
		++entity.f_19797_;
		entity.m_8119_();
	}

	/** getEntity(id) */
	@Nullable
	public Entity m_6815_(int id) {
		return this.entityGetter.m_142597_(id);
	}

	/** getPlayerByUUID */
	@Nullable
	public Player m_46003_(UUID uuid) {
		for (Player player : this.m_6907_()) {
			if (player.m_20148_().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	/** getEntities(except, box, predicate) */
	public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
		List<Entity> found = new ArrayList<>();
		// Parts of multipart mobs are not returned, unlike Minecraft.
		for (Entity entity : this.entityGetter.m_142273_()) {
			if (entity != except && entity.m_20191_().m_82381_(box) && predicate.test(entity)) {
				found.add(entity);
			}
		}
		return found;
	}

	/** getEntitiesOfClass(class, box, predicate) */
	public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
		List<T> found = new ArrayList<>();
		for (Entity entity : this.entityGetter.m_142273_()) {
			if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && predicate.test(type.cast(entity))) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	// ---- blocks ----

	@Override
	public BlockState m_8055_(BlockPos pos) {
		BlockState state = this.blocks.get(pos);
		if (state != null) {
			return state;
		}
		return (pos.m_123342_() < 0 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
	}

	/** setBlock(pos, state, flags): places the block and its block entity, if it has one */
	public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
		// Flags are ignored and no height check is made; Minecraft refuses positions outside the
		// build height and sends updates by the flags.
		BlockState old = this.m_8055_(pos);
		if (old == state) {
			return false;
		}
		this.blocks.put(pos, state);
		// The old block entity always goes, unlike Minecraft, which keeps it when the block stays
		// the same and only its state changes.
		BlockEntity previous = this.blockEntities.remove(pos);
		if (previous != null) {
			previous.m_7651_();
		}
		if (state.m_60734_() instanceof EntityBlock entityBlock) {
			BlockEntity created = entityBlock.m_142194_(pos, state);
			if (created != null) {
				this.blockEntities.put(pos, created);
			}
		}
		return true;
	}

	@Nullable
	@Override
	public BlockEntity m_7702_(BlockPos pos) {
		return this.blockEntities.get(pos);
	}

	/** The blocks set so far (what chunk data would carry to a client), and the block entities. */
	public Map<BlockPos, BlockState> setBlocks() {
		return java.util.Collections.unmodifiableMap(this.blocks);
	}

	public List<BlockEntity> blockEntities() {
		return List.copyOf(this.blockEntities.values());
	}

	/** Runs the tickers of the block entities whose blocks have one. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected void tickBlockEntities() {
		for (BlockEntity blockEntity : List.copyOf(this.blockEntities.values())) {
			BlockState state = blockEntity.m_58900_();
			if (!blockEntity.m_58901_() && state.m_60734_() instanceof EntityBlock entityBlock) {
				BlockEntityTicker ticker = entityBlock.m_142354_(this, state, blockEntity.m_58903_());
				if (ticker != null) {
					ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
				}
			}
		}
	}

	/** The boxes of the solid blocks touching a region, each a full cube. */
	public List<AABB> solidBlockBoxes(AABB region) {
		List<AABB> boxes = new ArrayList<>();
		for (int x = Mth.m_14107_(region.f_82288_); x <= Mth.m_14107_(region.f_82291_); x++) {
			for (int y = Mth.m_14107_(region.f_82289_); y <= Mth.m_14107_(region.f_82292_); y++) {
				for (int z = Mth.m_14107_(region.f_82290_); z <= Mth.m_14107_(region.f_82293_); z++) {
					BlockPos pos = new BlockPos(x, y, z);
					if (this.m_8055_(pos).m_280555_()) {
						boxes.add(new AABB(pos));
					}
				}
			}
		}
		return boxes;
	}

	/** getBlockCollisions(entity, box): the shapes of the solid blocks overlapping the box */
	public Iterable<VoxelShape> m_186434_(@Nullable Entity entity, AABB box) {
		List<VoxelShape> shapes = new ArrayList<>();
		for (AABB block : this.solidBlockBoxes(box)) {
			if (block.m_82381_(box)) {
				shapes.add(Shapes.m_83064_(block));
			}
		}
		return shapes;
	}

	/** noCollision(entity, box): no solid block overlaps the box */
	public boolean m_45756_(@Nullable Entity entity, AABB box) {
		// Only blocks count; Minecraft also tests colliding entities and the world border.
		return !this.m_186434_(entity, box).iterator().hasNext();
	}

	/** hasChunkAt, hasChunk, isLoaded: the whole world is loaded */
	public boolean m_46805_(BlockPos pos) {
		return true;
	}

	public boolean m_151577_(int x, int z) {
		return true;
	}

	/** getMinBuildHeight, getMaxBuildHeight */
	public int m_141937_() {
		// Fixed for every dimension; Minecraft reads these from the dimension type.
		return -64;
	}

	public int m_151558_() {
		return 320;
	}

	// ---- sounds and particles ----

	/** playSound(except, x, y, z, sound, source, volume, pitch) */
	public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		this.m_262808_(except, x, y, z, Holder.m_205709_(sound), source, volume, pitch, this.f_46441_.m_188505_());
	}

	/** playSound(except, pos, sound, source, volume, pitch): at the block's centre */
	public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		this.m_6263_(except, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, sound, source, volume, pitch);
	}

	/** playSeededSound: where each side plays (or records) a sound */
	public abstract void m_262808_(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed);

	/** playLocalSound: client only */
	public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
	}

	/** addParticle: client only */
	public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
	}

	/** addParticle(force): client only */
	public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
	}

	/** A short position text for what a player would see, e.g. "1.5 64.0 -3.2". */
	protected static String at(double x, double y, double z) {
		return String.format(java.util.Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
	}
}
