/*
 * Models selling every unit of one material a player holds: sell() removes them through
 * Inventory.reduceAll, pays the per-item price times the count it returns, and sends the
 * configured seller, server and console messages. Only the material of the given item stack is
 * used; its amount is never read. The cancel flag and a null player stop the sale before anything
 * is removed. The plugin and its economy are read when the object is built, so it must be created
 * after the plugin has enabled.
 */
package pribevel.fluctuatingshop.Event;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.util.Inventory;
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

public class FluctuatingShopSellAllEvent extends Event
{
    private static final HandlerList handlerList = new HandlerList();
    private FluctuatingShop fs = FluctuatingShop.getInstance();
    private Economy econ = fs.getEconomy();
    private boolean isCanceled = false;
    /**
     * Price per single item; the payout is this times the count removed.
     */
    private double cost;
    private ItemStack itemstack;
    private Player player;

    public FluctuatingShopSellAllEvent(Player player, ItemStack itemstack, double cost)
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

    public ItemStack getItem() {
        return itemstack;
    }

    public void setItemstack(ItemStack itemstack) {
        this.itemstack = itemstack;
    }

    public Player getPlayer()
    {
        return player;
    }

    /**
     * Returns true only when a non-zero count was removed and paid for.
     */
    public boolean sell()
    {
        if (this.isCanceled())
        {
            return false;
        }

        if (player == null)
        {
            Logger.getLogger("Minecraft").severe("[FluctuatingShop] - A Severe Error occurred while player, null was selling an item");
            return false;
        }

        // The returned count is both the payout multiplier and the %amount% value, so removal
        // happens before any money moves.
        int amount = Inventory.reduceAll(player, this.itemstack.getType());

        // Zero means nothing of that material was taken; the configured not-enough-item text is
        // used when present, otherwise a built-in yellow line.
        if (amount == 0) {
            if (Messages.message_config.getString("not-enough-item") != null) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.message_config.getString("not-enough-item")));
            }
            else {
                player.sendMessage(ChatColor.YELLOW + "You do not have enough of this item!");
            }

            return false;
        }

        // Add money to player's balance
        econ.depositPlayer(player, cost * amount);

        // Example: price 1.5 with 40 items removed deposits 60.0, shown as "60.00" in %cost%.
        if (!Messages.message_config.getStringList("player-sell").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("player-sell"))
            {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * amount))
                        .replaceAll("%amount%", String.valueOf(amount))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Broadcast
        if (fs.getConfig().getBoolean("server-broadcast-sales") && !Messages.message_config.getStringList("server-broadcast-sell").isEmpty())
        {
            // The server copy needs server-broadcast-sales true and a non-empty
            // server-broadcast-sell list; the console copy below works the same way with its own
            // keys.
            for (String m : Messages.message_config.getStringList("server-broadcast-sell"))
            {
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * amount))
                        .replaceAll("%amount%", String.valueOf(amount))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Broadcast
        if (fs.getConfig().getBoolean("console-broadcast-sales") && !Messages.message_config.getStringList("console-broadcast-sell").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("console-broadcast-sell"))
            {
                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * amount))
                        .replaceAll("%amount%", String.valueOf(amount))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Reached only after the items were removed and the deposit made.
        return true;
    }
}
