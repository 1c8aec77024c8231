// Stand-in for the Paper API.
package org.bukkit;

/**
 * This stub has only a few of Bukkit's constants.
 */
public enum Material {
    AIR, CHEST, TRAPPED_CHEST, BARREL, SHULKER_BOX, RED_SHULKER_BOX,
    DIAMOND, DIAMOND_SWORD, GOLD_INGOT, IRON_INGOT, OAK_LOG
}
