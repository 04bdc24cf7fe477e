/*
 * Client-only holder for the domain's center and radius, read by the renderer each frame; the
 * center is a single reused vector that is updated in place rather than replaced.
 */
package com.welvotec.bloodseeker.client.domain;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public final class ScarletEyeDomainEffect {
    private float domainRadius = 16.0f;
    private final Vector3f domainCenter = new Vector3f();

    public float getDomainRadius() {
        return this.domainRadius;
    }

    public void setDomainRadius(float domainRadius) {
        // Clamps to at least 0.1, so a zero or negative radius becomes 0.1.
        this.domainRadius = Math.max(0.1f, domainRadius);
    }

    /**
     * Returns the stored vector itself, so a caller that changes it also changes the domain
     * center.
     */
    public Vector3f getDomainCenter() {
        return this.domainCenter;
    }

    public void setDomainCenter(float x, float y, float z) {
        this.domainCenter.set(x, y, z);
    }
}
