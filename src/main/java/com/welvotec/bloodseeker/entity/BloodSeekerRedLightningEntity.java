/*
 * A lightning bolt of a custom entity type, marked visual-only when it is built and spawned on
 * clients through Forge's spawn packet.
 */
package com.welvotec.bloodseeker.entity;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class BloodSeekerRedLightningEntity extends LightningBolt {
  public BloodSeekerRedLightningEntity(EntityType<? extends BloodSeekerRedLightningEntity> entityType, Level level) {
    super(entityType, level);
    m_20874_(true);
  }

  @Override
  public Packet<ClientGamePacketListener> m_5654_() {
    // The Forge packet carries the custom type, so clients build this class and not a vanilla
    // bolt.
    return NetworkHooks.getEntitySpawningPacket(this);
  }
}
