/*
 * Wires the plugin together at enable time: it loads config and logged storage, registers the
 * block listener and the command, and starts the periodic refresh task. On disable it stops the
 * task and writes storage back to disk.
 */
package com.lanvimex;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class LanviMexPlugin extends JavaPlugin {

    private StorageManager storageManager;
    private PluginConfig pluginConfig;
    private StorageRefreshTask refreshTask;

    @Override
    public void onEnable() {
        // Must come before any PluginConfig read so the shipped config.yml exists on first run.
        saveDefaultConfig();

        this.pluginConfig = new PluginConfig(this);
        this.storageManager = new StorageManager(this);
        // Loaded before the listener and command are registered so neither sees an empty store.
        storageManager.load();

        getServer().getPluginManager().registerEvents(new StorageListener(this), this);

        LanviMexCommand executor = new LanviMexCommand(this);
        PluginCommand command = getCommand("lanvimex");
        // getCommand returns null when lanvimex is not declared in plugin.yml; the plugin then
        // runs without the command.
        if (command != null) {
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        }

        int intervalSeconds = pluginConfig.autoRefreshIntervalSeconds();
        if (intervalSeconds > 0) {
            // At twenty ticks per second the default 300 seconds becomes 6000 ticks, used as both
            // first delay and period; zero or a negative value starts no task.
            long intervalTicks = intervalSeconds * 20L;
            this.refreshTask = new StorageRefreshTask(this);
            refreshTask.runTaskTimer(this, intervalTicks, intervalTicks);
        }

        getLogger().info("LanviMex enabled - tracking " + storageManager.all().size()
                + " previously logged storage blocks.");
    }

    @Override
    public void onDisable() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        // The null checks cover an onEnable that failed before these fields were set.
        if (storageManager != null) {
            storageManager.save();
        }
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }
}
