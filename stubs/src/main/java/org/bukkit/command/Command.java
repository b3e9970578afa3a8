/* Stand-in for the Bukkit API: a command that plugin.yml declares, with its usage and the executor that the plug-in sets. */
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
    private final String name;
    private final String usage;
    private final JavaPlugin plugin;
    private CommandExecutor executor;

    public Command(String name, String usage, JavaPlugin plugin) {
        this.name = name;
        this.usage = usage;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    /** Runs the command as the server does: a disabled plug-in or no executor runs nothing, false sends the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit throws here for a disabled plug-in, rather than sending a message.
        if (!plugin.isEnabled() || executor == null) {
            sender.sendMessage("Unknown command /" + label + ": " + plugin.getName() + " does not handle it");
            return false;
        }
        if (!executor.onCommand(sender, this, label, args) && usage != null) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return true;
    }
}
