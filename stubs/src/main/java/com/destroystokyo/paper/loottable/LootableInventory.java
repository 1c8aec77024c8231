// Stand-in for the Paper API.
package com.destroystokyo.paper.loottable;

public interface LootableInventory {

    boolean hasBeenFilled();
}
