/*
 * Models buying whole stacks: the constructor takes a price per full stack and a stack count, and
 * purchase() gives that many full stacks of the item's material. Checks run in order (cancel flag,
 * nulls, free space, balance), and only after all of them pass are the stacks added, the money
 * withdrawn and the buyer, server and console messages sent. The size of each stack comes from the
 * material's maximum stack size, not from the amount on the given item stack. As with the
 * single-item event, the plugin and its economy are read when the object is built.
 */
package pribevel.fluctuatingshop.Event;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.util.file.Messages;

import java.text.DecimalFormat;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class FluctuatingShopBuyStacksEvent extends Event
{
    private static final HandlerList handlerList = new HandlerList();
    private FluctuatingShop fs = FluctuatingShop.getInstance();
    private Economy econ = fs.getEconomy();
    private boolean isCanceled = false;
    /**
     * Price of one full stack, not of one item; every total is cost times stacks.
     */
    private double cost;
    private ItemStack itemstack;
    private Player player;
    /**
     * Number of full stacks to give; it also sets how many empty storage slots are required.
     */
    private int stacks;

    public FluctuatingShopBuyStacksEvent(Player player, ItemStack itemstack, double cost_per_stack, int stacks)
    {
        this.player = player;
        this.itemstack = itemstack;
        this.cost = cost_per_stack;
        this.stacks = stacks;
    }

    public HandlerList getHandlers()
    {
        return handlerList;
    }

    public static HandlerList getHandlerList()
    {
        return handlerList;
    }

    public boolean isCanceled()
    {
        return isCanceled;
    }

    public void setCanceled(boolean canceled)
    {
        isCanceled = canceled;
    }

    public double getCost()
    {
        return cost;
    }

    public void setCost(double cost)
    {
        this.cost = cost;
    }

    public ItemStack getItem()
    {
        return itemstack;
    }

    public void setItemstack(ItemStack itemstack)
    {
        this.itemstack = itemstack;
    }

    public int getStacks() {
        return stacks;
    }

    public void setStacks(int stacks) {
        this.stacks = stacks;
    }

    public Player getPlayer()
    {
        return player;
    }

    /**
     * Returns true only after every check passed and the stacks and payment went through; each
     * false return leaves inventory and balance as they were.
     */
    public boolean purchase()
    {
        if (this.isCanceled())
        {
            return false;
        }

        if (player == null || itemstack == null)
        {
            Logger.getLogger("Minecraft").severe("[FluctuatingShop] - A Severe Error occurred while player, " + (this.player != null ? this.player.getName() : "null") + " was buying an item");
            return false;
        }

        // Counts empty storage slots, the ones addItem fills, so every bought stack has its own slot.
        int open_slots = 0;

        // Only null entries count, so a slot holding even one item is not open; storage contents
        // leave out the armor and off-hand slots.
        for (ItemStack i : player.getInventory().getStorageContents()) {
            if (i == null) {
                open_slots++;
            }
        }

        // Example: stacks 3 with only two empty slots passes the first test but fails the second,
        // and the player gets the same inventory-full message.
        if (this.player.getInventory().firstEmpty() == -1) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.message_config.getString("inventory-full")));
            return false;
        }
        else if (open_slots < this.stacks) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.message_config.getString("inventory-full")));
            return false;
        }

        // Example: 10.0 per stack for 3 stacks needs a balance of at least 30.0.
        if (econ.getBalance(player) < this.cost * this.stacks)
        {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.message_config.getString("not-enough-money")));
            return false;
        }

        // Add item to player's inventory
        for (int i = 0; i < this.stacks; i++) {
            // Each call adds one stack of the material's maximum size; for a material that stacks
            // to 64, three stacks give 192 items.
            player.getInventory().addItem(new ItemStack(itemstack.getType(), itemstack.getMaxStackSize()));
        }

        // Remove money from player's balance
        econ.withdrawPlayer(player, cost * stacks);

        if (!Messages.message_config.getStringList("player-buy").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("player-buy"))
            {
                // %amount% is the item total, stack size times stacks (64 × 3 = 192), while %cost%
                // is the per-stack price times stacks.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * stacks))
                        .replaceAll("%amount%", String.valueOf(itemstack.getMaxStackSize() * stacks))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Broadcast
        if (fs.getConfig().getBoolean("server-broadcast-sales") && !Messages.message_config.getStringList("server-broadcast-buy").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("server-broadcast-buy"))
            {
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * stacks))
                        .replaceAll("%amount%", String.valueOf(itemstack.getMaxStackSize() * stacks))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Broadcast
        if (fs.getConfig().getBoolean("console-broadcast-sales") && !Messages.message_config.getStringList("console-broadcast-buy").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("console-broadcast-buy"))
            {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * stacks))
                        .replaceAll("%amount%", String.valueOf(itemstack.getMaxStackSize() * stacks))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // A stacks value of zero passes every check, adds nothing, withdraws zero and still
        // returns true.
        return true;
    }
}
