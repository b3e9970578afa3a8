/* Stand-in for the Bukkit API: a player clicks a slot of the open view. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Inventory inventory;
    private final ItemStack current;
    private final ClickType click;
    private boolean cancelled;

    /**
     * Bukkit's click event also carries the view, slot type, slot and action; this one keeps only
     * the player, the clicked stack and the click type.
     */
    public InventoryClickEvent(Player player, ItemStack current, ClickType click) {
        this.player = player;
        this.inventory = player.getOpenInventory().getTopInventory();
        this.current = current;
        this.click = click;
    }

    public Player getWhoClicked() {
        return player;
    }

    /** The top inventory of the view the click happened in. */
    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
