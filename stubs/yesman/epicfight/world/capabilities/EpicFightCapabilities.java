// Stand-in for Epic Fight's EpicFightCapabilities: the entity-patch and item capabilities and the lookups the code uses.
package yesman.epicfight.world.capabilities;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class EpicFightCapabilities {
	public static final Capability<EntityPatch> CAPABILITY_ENTITY = CapabilityManager.get(new CapabilityToken<>() {});

	private EpicFightCapabilities() {
	}

	/** The entity's patch if it is of the given type, else null. */
	@Nullable
	public static <T extends EntityPatch> T getEntityPatch(@Nullable Entity entity, Class<T> type) {
		if (entity == null) {
			return null;
		}
		EntityPatch<?> patch = entity.getCapability(CAPABILITY_ENTITY).orElse(null);
		return type.isInstance(patch) ? (T)patch : null;
	}

	public static <T extends EntityPatch> Optional<T> getUnparameterizedEntityPatch(@Nullable Entity entity, Class<T> type) {
		return Optional.ofNullable(getEntityPatch(entity, type));
	}

	@Nullable
	public static PlayerPatch<?> getPlayerPatch(@Nullable Entity player) {
		return getEntityPatch(player, PlayerPatch.class);
	}

	@Nullable
	public static ServerPlayerPatch getServerPlayerPatch(@Nullable Entity player) {
		return getEntityPatch(player, ServerPlayerPatch.class);
	}

	@Nullable
	public static LocalPlayerPatch getLocalPlayerPatch(@Nullable Entity player) {
		return getEntityPatch(player, LocalPlayerPatch.class);
	}

	/** The item's Epic Fight capability (EMPTY when it has none). */
	public static CapabilityItem getItemStackCapability(ItemStack stack) {
		// Only the item is passed, so every stack of one item gets the same capability here; Epic
		// Fight reads the stack's own item capability, which it attaches to each stack.
		return stack == null || stack.m_41619_() ? CapabilityItem.EMPTY : ItemCapabilityProvider.get(stack.m_41720_());
	}
}
