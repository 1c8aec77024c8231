// Stand-in for the Paper API.
package org.bukkit.inventory;

public record Inventory(InventoryHolder getHolder, ItemStack[] getContents) {
}
