/* Stand-in for the Bukkit API: an online player, with a player inventory, an open view and permissions. */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private InventoryView view;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
        this.inventory = new PlayerInventory(name);
        closeInventory();
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    /** A permission set for this player, as a permissions plug-in would; otherwise plugin.yml's default. */
    public void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(), value);
    }

    public boolean hasPermission(String node) {
        Boolean value = permissions.get(node.toLowerCase());
        return value != null ? value : Bukkit.getPluginManager().hasDefaultPermission(node, op);
    }

    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(top, inventory);
        return view;
    }

    /** With no menu open, the top of the view is the player's small crafting grid. */
    public void closeInventory() {
        view = new InventoryView(new Inventory(5, "Crafting"), inventory);
    }
}
