/* Stand-in for the Bukkit API: a player's inventory, 36 storage slots that items go to, then four armor slots and an off-hand slot, empty here. */
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory extends Inventory {
    public PlayerInventory(String title) {
        super(36, title);
    }

    /** The storage slots, then the armor and off-hand slots. */
    @Override
    public ItemStack[] getContents() {
        return Arrays.copyOf(getStorageContents(), getSize() + 5);
    }

    public ItemStack[] getStorageContents() {
        return super.getContents();
    }
}
