// Stand-in for Epic Fight's EntitySnapshot: an entity captured at one moment for an afterimage. Afterimages draw no mesh
// here (models are art), so a snapshot keeps nothing.
package yesman.epicfight.api.utils;

import net.minecraft.world.entity.LivingEntity;

public class EntitySnapshot<T extends LivingEntity> {
}
