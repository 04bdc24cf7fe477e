/*
 * Caches the block columns inside a square radius around a center for which a caller-supplied
 * predicate reports rain, together with a hash for each column. update rescans only when the
 * level, center, game time or weather revision differs from the previous scan, and it returns
 * whether it rescanned. The accessors then read columns by index, from 0 to columnCount() - 1.
 * clear forces the next update to rescan.
 */
package com.welvotec.bloodseeker.client.render;

final class RedRainColumnCache {
    private final int radius;
    private final int[] columnsX;
    private final int[] columnsZ;
    private final int[] hashes;
    private Object lastLevel;
    private int lastCenterX;
    private int lastCenterZ;
    private long lastGameTime;

    private long lastWeatherRevision;
    private int columnCount;

    RedRainColumnCache(int radius) {
        this.radius = radius;
        // Arrays hold every column of the (2r + 1)-wide square, so even a scan where every column
        // rains fits; radius 8 gives 17 × 17 = 289 slots.
        int size = radius * 2 + 1;
        this.columnsX = new int[size * size];
        this.columnsZ = new int[this.columnsX.length];
        this.hashes = new int[this.columnsX.length];
    }

    boolean update(Object level, int centerX, int centerZ, long gameTime,
                   long weatherRevision, ColumnPredicate raining) {
        // The level is compared by identity; all five values must match to reuse the previous
        // scan.
        if (level == this.lastLevel && centerX == this.lastCenterX
                && centerZ == this.lastCenterZ && gameTime == this.lastGameTime
                && weatherRevision == this.lastWeatherRevision)
            return false;

        this.columnCount = 0;
        for (int x = centerX - this.radius; x <= centerX + this.radius; x++) {
            for (int z = centerZ - this.radius; z <= centerZ + this.radius; z++) {
                if (raining.test(x, z)) {
                    this.columnsX[this.columnCount] = x;
                    this.columnsZ[this.columnCount] = z;
                    // A fixed polynomial of x and z gives each column a repeatable hash; int
                    // overflow simply wraps.
                    this.hashes[this.columnCount] = x * x * 3121 + x * 45238971
                            + z * z * 418711 + z * 13761;
                    this.columnCount++;
                }
            }
        }

        this.lastLevel = level;
        this.lastCenterX = centerX;
        this.lastCenterZ = centerZ;
        this.lastGameTime = gameTime;
        this.lastWeatherRevision = weatherRevision;
        return true;
    }

    void clear() {
        // Nulling lastLevel makes the identity check fail for any non-null level, forcing a rescan
        // even with the same center, time and revision.
        this.lastLevel = null;
        this.columnCount = 0;
    }

    int columnCount() {
        return this.columnCount;
    }

    int columnX(int index) {
        return this.columnsX[index];
    }

    int columnZ(int index) {
        return this.columnsZ[index];
    }

    int hash(int index) {
        return this.hashes[index];
    }

    @FunctionalInterface
    interface ColumnPredicate {
        boolean test(int columnX, int columnZ);
    }
}
