/*
 * Runs on the server scheduler at the configured interval and re-reads each logged block whose
 * world and chunk are loaded. It refreshes the contents of containers and drops entries whose
 * block is no longer a type in StorageListener.TRACKED or no longer has container state. Entries
 * in unloaded chunks or missing worlds are left as they are.
 */
package com.lanvimex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class StorageRefreshTask extends BukkitRunnable {

    private final LanviMexPlugin plugin;

    public StorageRefreshTask(LanviMexPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // Iterates a copy because recordOrUpdate and the removals change the manager's map during
        // the pass.
        List<StorageEntry> snapshot = new ArrayList<>(plugin.getStorageManager().all());
        List<String> toRemove = new ArrayList<>();

        for (StorageEntry entry : snapshot) {
            World world = Bukkit.getWorld(entry.getWorld());
            // Shifting by 4 gives the chunk coordinate and floors negatives: x = -1 gives chunk -1
            // and x = 17 gives chunk 1. Blocks in unloaded chunks are skipped rather than read.
            if (world == null || !world.isChunkLoaded(entry.getX() >> 4, entry.getZ() >> 4)) {
                continue;
            }

            Block block = world.getBlockAt(entry.getX(), entry.getY(), entry.getZ());
            Material type = block.getType();

            if (!StorageListener.TRACKED.contains(type)) {
                toRemove.add(entry.key());
                continue;
            }

            if (block.getState() instanceof Container container) {
                List<String> contents = new ArrayList<>();
                for (ItemStack stack : container.getInventory().getContents()) {
                    if (stack != null && stack.getType() != Material.AIR) {
                        // Contents are stored as TYPE:amount, the text that findByItem matches
                        // substrings against.
                        contents.add(stack.getType().name() + ":" + stack.getAmount());
                    }
                }
                // Rewrites the entry with the block's current type name and a fresh timestamp.
                plugin.getStorageManager().recordOrUpdate(
                        entry.getWorld(), entry.getX(), entry.getY(), entry.getZ(),
                        type.name(), contents);
            } else {
                toRemove.add(entry.key());
            }
        }

        // Removals are applied only after the loop over the snapshot has finished.
        for (String key : toRemove) {
            plugin.getStorageManager().removeByKey(key);
        }
    }
}
