// Stand-in for Epic Fight's EntityPatchProvider: chooses the patch for an entity and exposes it as the CAPABILITY_ENTITY capability.
package yesman.epicfight.world.capabilities.provider;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EntityPatchProvider implements ICapabilityProvider {
	private final EntityPatch<?> patch;
	private final LazyOptional<EntityPatch<?>> optional;

	private EntityPatchProvider(EntityPatch<?> patch) {
		this.patch = patch;
		this.optional = LazyOptional.of(() -> this.patch);
	}

	/** The provider for an entity, or null for an entity Epic Fight does not patch. */
	@Nullable
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static EntityPatchProvider create(Entity entity) {
		EntityPatch patch;
		if (entity instanceof ServerPlayer) {
			patch = new ServerPlayerPatch();
		} else if (entity instanceof LocalPlayer) {
			patch = new LocalPlayerPatch();
		} else if (entity instanceof net.minecraft.client.player.AbstractClientPlayer) {
			patch = new AbstractClientPlayerPatch<>();
		} else if (entity instanceof Mob) {
			patch = new MobPatch<>();
		} else {
			return null;
		}
		patch.onConstructed(entity);
		return new EntityPatchProvider(patch);
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		return cap == EpicFightCapabilities.CAPABILITY_ENTITY ? this.optional.cast() : LazyOptional.empty();
	}
}
