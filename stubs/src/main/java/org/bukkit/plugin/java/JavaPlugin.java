/* Stand-in for the Bukkit API: the base of a plug-in's main class, with its data folder, config.yml, bundled resources and commands. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File data_folder;
    private boolean enabled;
    private FileConfiguration config;
    private final Map<String, Command> commands = new HashMap<>();

    /** Called by the server before it enables the plug-in; description is plugin.yml. */
    public void init(Server server, File data_folder, Map<?, ?> description) {
        this.server = server;
        this.data_folder = data_folder;
        this.name = String.valueOf(description.get("name"));
        if (description.get("commands") instanceof Map) {
            for (Map.Entry<?, ?> command : ((Map<?, ?>) description.get("commands")).entrySet()) {
                Object usage = command.getValue() instanceof Map ? ((Map<?, ?>) command.getValue()).get("usage") : null;
                String command_name = String.valueOf(command.getKey()).toLowerCase();
                commands.put(command_name, new Command(command_name, usage == null ? null : usage.toString(), this));
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return data_folder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Bukkit's setEnabled is protected and calls onEnable or onDisable itself when the state
     * changes; here it only sets the flag.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Null when plugin.yml declares no such command. */
    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            // Unlike Bukkit, no defaults come from the bundled config.yml, so missing keys read as
            // null, 0 or false.
            config = YamlConfiguration.loadConfiguration(new File(data_folder, "config.yml"));
        }
        return config;
    }

    public void saveDefaultConfig() {
        if (!new File(data_folder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    /** Copies the bundled resource into the data folder, keeping an existing file unless replace. */
    public void saveResource(String path, boolean replace) {
        path = path.replace('\\', '/');
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            File out = new File(data_folder, path);
            // Bukkit warns when the file exists and replace is false; this stays silent.
            if (!out.exists() || replace) {
                out.getParentFile().mkdirs();
                Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
