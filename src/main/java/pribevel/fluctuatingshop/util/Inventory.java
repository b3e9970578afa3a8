/*
 * Removes plain stacks of one material from a player's inventory; only stacks without item meta
 * are counted or taken. reduce takes an exact amount or nothing, while reduceAll empties every
 * matching stack and returns how many items it removed.
 */
package pribevel.fluctuatingshop.util;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Inventory {
    public static boolean reduce(Player player, Material material, int reduce_amount) {
        // Slot index to stack size, so the second pass edits those slots directly.
        HashMap<Integer, Integer> slot_amount = new HashMap<>();
        int material_count = 0;
        int current_slot = 0;
        for(ItemStack item : player.getInventory().getContents()) {
            if(item != null) {
                if(!item.hasItemMeta()) {
                    if(item.getType() == material) {
                        material_count += item.getAmount();
                        slot_amount.put(current_slot, item.getAmount());
                    }
                }
            }
            current_slot++;
        }
        // Nothing changes unless the matching stacks together hold enough. Example: stacks of 10
        // and 20, asked for 15, clear the 10 and leave 15, visited in map order.
        if(material_count < reduce_amount) return false;
        for(Integer slot : slot_amount.keySet()) {
            int amount = slot_amount.get(slot);
            if(amount < reduce_amount) {
                player.getInventory().getItem(slot).setAmount(0);
                reduce_amount -= amount;
            } else {
                player.getInventory().getItem(slot).setAmount(amount - reduce_amount);
                break;
            }
        }
        return true;
    }

    public static Integer reduceAll(Player player, Material material) {
        int material_count = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null) {
                if (!item.hasItemMeta()) {
                    if (item.getType() == material) {
                        material_count += item.getAmount();
                        item.setAmount(0);
                    }
                }
            }
        }
        return material_count;
    }
}
