/*
 * Models one purchase of a fixed quantity of an item as a Bukkit event: the constructor captures
 * the buyer, the item stack and a per-item price, callers may change or cancel them, and
 * purchase() then carries out the trade. purchase() runs its checks in order (cancel flag, nulls,
 * a free slot, balance), and only after all of them pass does it give the items, withdraw the
 * money and send the configured messages. The plugin singleton and its economy are read when the
 * object is built, so it must be created after the plugin has enabled.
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

public class FluctuatingShopBuyEvent extends Event
{
    /**
     * One static list shared by every instance; Bukkit looks handlers up through the static
     * getHandlerList, so both accessors return this same object.
     */
    private static final HandlerList handlerList = new HandlerList();
    private FluctuatingShop fs = FluctuatingShop.getInstance();
    /**
     * Read at construction; if the plugin singleton has not been set yet, fs is null and this
     * initializer throws.
     */
    private Economy econ = fs.getEconomy();
    private boolean isCanceled = false;
    /**
     * Price of a single item; every total below is this times the item stack's amount.
     */
    private double cost;
    private ItemStack itemstack;
    private Player player;

    public FluctuatingShopBuyEvent(Player player, ItemStack itemstack, double cost)
    {
        this.player = player;
        this.itemstack = itemstack;
        this.cost = cost;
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

    public Player getPlayer()
    {
        return player;
    }

    /**
     * Returns true only when the items were given and the money taken; every false return leaves
     * inventory and balance untouched.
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

        // Requires at least one fully empty slot; room left in partly filled stacks of the same
        // item is not counted here.
        if (player.getInventory().firstEmpty() == -1)
        {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.message_config.getString("inventory-full")));
            return false;
        }

        // Example: cost 2.5 and amount 16 need a balance of at least 40.0, and that same 40.0 is
        // withdrawn below.
        if (econ.getBalance(player) < this.cost * itemstack.getAmount())
        {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.message_config.getString("not-enough-money")));
            return false;
        }

        // Add item to player's inventory
        player.getInventory().addItem(new ItemStack(itemstack.getType(), itemstack.getAmount()));

        // Remove money from player's balance
        econ.withdrawPlayer(player, cost * itemstack.getAmount());

        // Each configured line gets its placeholders filled; with the pattern "#,###.00" a total
        // of 1234.5 shows as "1,234.50", and %item% is the material's enum name.
        if (!Messages.message_config.getStringList("player-buy").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("player-buy"))
            {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * itemstack.getAmount()))
                        .replaceAll("%amount%", String.valueOf(itemstack.getAmount()))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Broadcast
        if (fs.getConfig().getBoolean("server-broadcast-sales") && !Messages.message_config.getStringList("server-broadcast-buy").isEmpty())
        {
            // Uses the same placeholder values as the buyer's message, so every broadcast line
            // reports the same total and amount.
            for (String m : Messages.message_config.getStringList("server-broadcast-buy"))
            {
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * itemstack.getAmount()))
                        .replaceAll("%amount%", String.valueOf(itemstack.getAmount()))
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
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * itemstack.getAmount()))
                        .replaceAll("%amount%", String.valueOf(itemstack.getAmount()))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Reached only after the goods were added and the payment withdrawn.
        return true;
    }
}
