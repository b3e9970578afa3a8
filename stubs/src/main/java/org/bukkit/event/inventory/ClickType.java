/* Stand-in for the Bukkit API: how a slot was clicked. */
package org.bukkit.event.inventory;

public enum ClickType {
    /**
     * Only three of Bukkit's click types.
     */
    LEFT, RIGHT, SHIFT_RIGHT
}
