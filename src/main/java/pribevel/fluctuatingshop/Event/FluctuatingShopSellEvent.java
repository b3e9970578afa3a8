/*
 * Models selling a set number of one material: sell() first counts matching stacks without item
 * meta, refuses when there are fewer than the amount on the given item stack, then asks
 * Inventory.reduce to take that amount and pays the per-item price for it. On success it sends the
 * configured seller message and, when enabled in the main config, server and console copies. The
 * cancel flag and a null player end the call before the inventory is read. Like the other trade
 * events, it reads the plugin and its economy when built.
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

public class FluctuatingShopSellEvent extends Event
{
    private static final HandlerList handlerList = new HandlerList();
    private FluctuatingShop fs = FluctuatingShop.getInstance();
    private Economy econ = fs.getEconomy();
    private boolean isCanceled = false;
    /**
     * Price per single item; the payout is cost times the item stack's amount.
     */
    private double cost;
    private ItemStack itemstack;
    private Player player;

    public FluctuatingShopSellEvent(Player player, ItemStack itemstack, double cost)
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
     * Returns true only after the items were taken and the deposit made; each false return happens
     * before any money moves.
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

        int item_count = 0;

        // Walks every slot returned by getContents and skips empty ones.
        for (ItemStack item : this.player.getInventory().getContents()) {
            if (item == null)
                continue;

            // Items with any meta, such as a custom name or enchantments, are left out of the
            // count. Example: asking for 32 while holding 20 plain and 20 renamed items gives
            // item_count 20, so the sale is refused.
            if (!item.hasItemMeta() && item.getType() == this.itemstack.getType())
                item_count += item.getAmount();
        }

        // The built-in yellow text is used only when the messages file has no not-enough-item
        // entry.
        if (item_count < itemstack.getAmount()) {
            if (Messages.message_config.getString("not-enough-item") != null) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', Messages.message_config.getString("not-enough-item")));
            }
            else {
                player.sendMessage(ChatColor.YELLOW + "You do not have enough of this item!");
            }

            return false;
        }

        // A false result from reduce ends the sale with no message and no payment.
        if (!Inventory.reduce(player, this.itemstack.getType(), this.itemstack.getAmount())) {
            return false;
        }

        // Add money to player's balance
        econ.depositPlayer(player, cost * itemstack.getAmount());

        // Example: price 0.75 for 32 items deposits 24.0, shown as "24.00" in %cost%.
        if (!Messages.message_config.getStringList("player-sell").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("player-sell"))
            {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * itemstack.getAmount()))
                        .replaceAll("%amount%", String.valueOf(itemstack.getAmount()))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Broadcast
        if (fs.getConfig().getBoolean("server-broadcast-sales") && !Messages.message_config.getStringList("server-broadcast-sell").isEmpty())
        {
            for (String m : Messages.message_config.getStringList("server-broadcast-sell"))
            {
                Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', m
                        .replaceAll("%player%", player.getName())
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * itemstack.getAmount()))
                        .replaceAll("%amount%", String.valueOf(itemstack.getAmount()))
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
                        .replaceAll("%cost%", new DecimalFormat("#,###.00").format(cost * itemstack.getAmount()))
                        .replaceAll("%amount%", String.valueOf(itemstack.getAmount()))
                        .replaceAll("%item%", itemstack.getType().name())));
            }
        }

        // Reached only after the items were taken and the deposit made.
        return true;
    }
}
