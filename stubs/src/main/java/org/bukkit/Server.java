/* Stand-in for the Bukkit API: the server that getServer() returns. It prints to its console and keeps what it printed, and runs scheduled tasks as it ticks. */
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {
    private final PluginManager plugin_manager = new PluginManager(this);
    private final ServicesManager services_manager = new ServicesManager();
    private final StringBuffer output = new StringBuffer();
    private final List<BooleanSupplier> tick_tasks = new ArrayList<>();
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

    /** Asks task once a tick until it answers false. */
    public void schedule(BooleanSupplier task) {
        tick_tasks.add(task);
    }

    /** One tick on the calling thread, the server's main thread; tasks scheduled meanwhile wait for the next. */
    public void tick() {
        for (BooleanSupplier task : new ArrayList<>(tick_tasks)) {
            if (!task.getAsBoolean()) {
                tick_tasks.remove(task);
            }
        }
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
