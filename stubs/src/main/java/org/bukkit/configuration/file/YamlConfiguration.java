/* Stand-in for the Bukkit API: a YAML file read with SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<?, ?> values) {
        super(values);
    }

    /** A missing or unreadable file gives an empty configuration, and the error is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object values = new Yaml().load(reader);
            // A top level that is not a map is dropped silently; Bukkit logs an error.
            return new YamlConfiguration(values instanceof Map ? (Map<?, ?>) values : null);
        } catch (IOException | RuntimeException e) {
            Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
            return new YamlConfiguration(null);
        }
    }
}
