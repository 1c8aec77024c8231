// Stand-in for the Paper API.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {

    File getDataFolder();

    Logger getLogger();

    void onEnable();

    void onDisable();
}
