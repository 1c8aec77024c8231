/*
 * Holds one logged container as an immutable record of world, block position, block type, item
 * strings and update time. It derives from these a position key, a readable type name and squared
 * distances for comparing positions.
 */
package com.lanvimex;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** One logged storage block and what it held when last seen. */
public class StorageEntry {

    private final String world;
    private final int x;
    private final int y;
    private final int z;
    private final String type;
    /**
     * Kept as passed in, not copied; StorageListener fills it with MATERIAL:amount strings such as
     * DIAMOND:3.
     */
    private final List<String> contents;
    private final long lastUpdated;

    public StorageEntry(String world, int x, int y, int z, String type, List<String> contents, long lastUpdated) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.contents = contents;
        this.lastUpdated = lastUpdated;
    }

    public String getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getType() {
        return type;
    }

    public List<String> getContents() {
        return contents;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    /**
     * Equal world and coordinates give equal keys, for example world,1,64,1, whatever the type or
     * contents.
     */
    public String key() {
        return world + "," + x + "," + y + "," + z;
    }

    /** TRAPPED_CHEST reads as "Trapped Chest". */
    public String friendlyType() {
        // Each underscore-separated word must be non-empty, because substring(0, 1) throws on an
        // empty one.
        return Arrays.stream(type.toLowerCase(Locale.ROOT).split("_"))
                .map(word -> word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1))
                .collect(Collectors.joining(" "));
    }

    public double distanceSquared(StorageEntry other) {
        return distanceSquaredTo(other.world, other.x, other.y, other.z);
    }

    /** Another world is never near. */
    public double distanceSquaredTo(String world, double x, double y, double z) {
        // Infinity compares above every finite squared distance, so an entry in another world
        // sorts last and exceeds any finite limit.
        if (!this.world.equals(world)) {
            return Double.POSITIVE_INFINITY;
        }
        // Block coordinates are whole numbers but the target may be fractional: block x 10 against
        // x 12.5 gives dx -2.5 and a square of 6.25.
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
