/* Stand-in for the Bukkit API: static access to the one running server. */
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server new_server) {
        server = new_server;
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    /** Sent to every player; the stand-in prints it once as "[broadcast] text". */
    public static int broadcastMessage(String message) {
        server.print("[broadcast] " + message);
        // Always 1 here; Bukkit returns the number of recipients.
        return 1;
    }

    /** The owner is ignored: shop menus have none. */
    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }
}
