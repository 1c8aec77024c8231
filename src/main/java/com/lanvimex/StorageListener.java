/*
 * Keeps the storage log in step with the world: closing a tracked container records its current
 * non-empty stacks through the plug-in's storage manager, and breaking any block removes whatever
 * is logged at its position. A double chest is reduced to its left half before any check, so both
 * halves share one logged position.
 */
package com.lanvimex;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.destroystokyo.paper.loottable.LootableInventory;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.block.DoubleChest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.InventoryHolder;

/** Logs a storage block that a player closes; forgets it when broken. */
public class StorageListener implements Listener {

    /**
     * EnumSet.of gives a mutable set, which the static block below extends with every colored
     * shulker box that Material defines.
     */
    public static final Set<Material> TRACKED = EnumSet.of(
            Material.CHEST, Material.TRAPPED_CHEST, Material.BARREL, Material.SHULKER_BOX);

    static {
        Arrays.stream(Material.values()).filter(type -> type.name().endsWith("_SHULKER_BOX")).forEach(TRACKED::add);
    }

    private final LanviMexPlugin plugin;

    public StorageListener(LanviMexPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (holder instanceof DoubleChest doubleChest) {
            // Either half closes the same DoubleChest inventory; taking the left side makes both
            // halves record under one block.
            holder = doubleChest.getLeftSide();
        }
        // Tested before the Container check; when the setting is off, loot-filled containers are
        // logged like any other.
        if (plugin.getPluginConfig().ignoreGeneratedStructureLoot()
                && holder instanceof LootableInventory lootable && lootable.hasBeenFilled()) {
            return;
        }
        if (!(holder instanceof Container container)) {
            return;
        }
        Block block = container.getBlock();
        Material type = block.getType();
        if (!TRACKED.contains(type)) {
            return;
        }
        // Empty slots and air are dropped, so slots holding 3 DIAMOND, nothing and 8 OAK_LOG give
        // [DIAMOND:3, OAK_LOG:8]; an emptied container still records an empty list.
        List<String> contents = Arrays.stream(event.getInventory().getContents())
                .filter(stack -> stack != null && stack.getType() != Material.AIR)
                .map(stack -> stack.getType().name() + ":" + stack.getAmount())
                .toList();
        plugin.getStorageManager().recordOrUpdate(block.getWorld().getName(), block.getX(), block.getY(),
                block.getZ(), type.name(), contents);
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        plugin.getStorageManager().remove(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
    }
}
