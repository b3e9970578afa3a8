/* Stand-in for the Bukkit API: the server that getServer() returns. It prints to its console and keeps what it printed. */
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {
    private final PluginManager plugin_manager = new PluginManager(this);
    private final ServicesManager services_manager = new ServicesManager();
    private final StringBuffer output = new StringBuffer();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public boolean hasPermission(String node) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public PluginManager getPluginManager() {
        return plugin_manager;
    }

    public ServicesManager getServicesManager() {
        return services_manager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public void print(String line) {
        output.append(line).append('\n');
        System.out.println(line);
    }

    /** Everything printed since the server started. */
    public String output() {
        return output.toString();
    }
}
