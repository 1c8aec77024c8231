// Stand-in for the Paper API.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class World {

    private final String name;
    private final Map<Block, Material> types = new HashMap<>();
    private final Map<Block, BlockState> states = new HashMap<>();

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getType(Block block) {
        return types.getOrDefault(block, Material.AIR);
    }

    public BlockState getState(Block block) {
        return states.get(block);
    }

    void setType(Block block, Material type, BlockState state) {
        types.put(block, type);
        states.put(block, state);
    }

    /**
     * Counts chunks within ten of the player's as loaded; Paper reports which chunks are actually
     * loaded.
     */
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        Location at = Bukkit.getServer().getPlayer().getLocation();
        return at.getWorld() == this && Math.abs(Math.floor(at.getX() / 16) - chunkX) <= 10
                && Math.abs(Math.floor(at.getZ() / 16) - chunkZ) <= 10;
    }
}
