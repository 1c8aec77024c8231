// Stand-in for the Paper API.
package org.bukkit.block;

import com.destroystokyo.paper.loottable.LootableInventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Container implements BlockState, InventoryHolder, LootableInventory {

    private final Block block;
    private final Inventory inventory;
    private final boolean filled;

    public Container(Block block, ItemStack[] contents, boolean filled) {
        this.block = block;
        this.inventory = new Inventory(this, contents);
        this.filled = filled;
    }

    public Block getBlock() {
        return block;
    }

    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Fixed at construction; Paper's turns true once a loot table fills it.
     */
    @Override
    public boolean hasBeenFilled() {
        return filled;
    }
}
