// Stand-in for the Paper API.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public record Block(World getWorld, int getX, int getY, int getZ) {

    public Material getType() {
        return getWorld().getType(this);
    }

    /**
     * Returns the stored state, not a fresh snapshot.
     */
    public BlockState getState() {
        return getWorld().getState(this);
    }
}
