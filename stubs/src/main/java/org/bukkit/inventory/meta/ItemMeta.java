/* Stand-in for the Bukkit API: an item's display name, lore and persistent data. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * In Bukkit, ItemMeta is an interface whose instances come from the item factory; here it is a
 * plain class made with new.
 */
public class ItemMeta implements Cloneable {
    private String display_name;
    private List<String> lore;
    private PersistentDataContainer container = new PersistentDataContainer();

    public String getDisplayName() {
        return display_name;
    }

    public void setDisplayName(String name) {
        this.display_name = name;
    }

    /** A copy, null when the item has no lore. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public boolean isEmpty() {
        return display_name == null && lore == null && container.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemMeta && Objects.equals(display_name, ((ItemMeta) other).display_name)
                && Objects.equals(lore, ((ItemMeta) other).lore) && container.equals(((ItemMeta) other).container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(display_name, lore, container);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.display_name = display_name;
        copy.setLore(lore);
        copy.container = container.copy();
        return copy;
    }
}
