// Stand-in for Epic Fight's TrailInfo: a weapon trail (joint, blade segment, time window, hand, look).
package yesman.epicfight.api.client.animation.property;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public record TrailInfo(@Nullable String joint, @Nullable Vec3 start, @Nullable Vec3 end, float startTime, float endTime, @Nullable InteractionHand hand,
		@Nullable ResourceLocation texture, float r, float g, float b, int trailLifetime) {
	/** Whether the trail has everything it needs to be drawn. */
	public boolean playable() {
		return this.joint != null && this.start != null && this.end != null && this.endTime > this.startTime;
	}

	/** The other trail with this one's look (segment, texture, color, lifetime) laid over it; the timing and joint stay the other's. */
	public TrailInfo overwrite(TrailInfo other) {
		return new TrailInfo(other.joint, this.start != null ? this.start : other.start, this.end != null ? this.end : other.end, other.startTime, other.endTime, other.hand,
				this.texture != null ? this.texture : other.texture, this.r, this.g, this.b, this.trailLifetime > 0 ? this.trailLifetime : other.trailLifetime);
	}
}
