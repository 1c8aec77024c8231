// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Map<String, Object> map = new Yaml().load(Files.readString(file.toPath()));
            if (map != null) {
                config.values.putAll(map);
            }
        } catch (IOException | RuntimeException ex) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public void save(File file) throws IOException {
        // Unlike Bukkit, this does not create missing parent folders.
        Files.writeString(file.toPath(), new Yaml().dump(values));
    }
}
