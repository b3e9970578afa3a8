/* Stand-in for the Bukkit API: a fixed number of slots. Stored stacks are copies; getItem and getContents hand out the stacks in the slots themselves, and a stack at amount 0 is an empty slot. */
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        ItemStack item = slots[slot];
        return item == null || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) {
            contents[i] = getItem(i);
        }
        return contents;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }

    /** Tops up similar stacks first, then fills empty slots; what finds no room is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            // Bukkit returns the leftovers in a map; here they are lost.
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                ItemStack slot = getItem(i);
                if (slot != null && slot.isSimilar(item)) {
                    int moved = Math.min(left, item.getMaxStackSize() - slot.getAmount());
                    if (moved > 0) {
                        slot.setAmount(slot.getAmount() + moved);
                        left -= moved;
                    }
                }
            }
            for (int empty = firstEmpty(); left > 0 && empty != -1; empty = firstEmpty()) {
                int moved = Math.min(left, item.getMaxStackSize());
                ItemStack stack = item.clone();
                stack.setAmount(moved);
                slots[empty] = stack;
                left -= moved;
            }
        }
    }
}
