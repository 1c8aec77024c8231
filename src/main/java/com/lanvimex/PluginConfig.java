/*
 * Typed accessors over config.yml. Each call reads plugin.getConfig() anew and falls back to the
 * given default when a key is absent, so reloaded values take effect without a new instance.
 */
package com.lanvimex;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginConfig {

    private final LanviMexPlugin plugin;

    public PluginConfig(LanviMexPlugin plugin) {
        this.plugin = plugin;
    }

    private FileConfiguration cfg() {
        return plugin.getConfig();
    }

    public double clusterRadius() {
        return cfg().getDouble("cluster-radius", 150.0);
    }

    public boolean ignoreGeneratedStructureLoot() {
        return cfg().getBoolean("ignore-generated-structure-loot", true);
    }

    public boolean requireSpectatorForTp() {
        return cfg().getBoolean("require-spectator-for-tp", true);
    }

    public int autoRefreshIntervalSeconds() {
        return cfg().getInt("auto-refresh-interval-seconds", 300);
    }
}
