// Stand-in for the Paper API.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public record DoubleChest(InventoryHolder getLeftSide) implements InventoryHolder {
}
