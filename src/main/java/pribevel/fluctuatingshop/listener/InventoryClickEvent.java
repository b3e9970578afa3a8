/*
 * Runs the plugin's shop screens from inventory clicks and drags. Any click or drag is cancelled
 * while the top inventory holds an item tagged no_move, and the click handler then reads the
 * persistent data tags on the clicked item, where the first matching tag decides the action. Shop
 * and page tags open pages from ShopLoader, and left or right clicks on priced items open a
 * confirmation menu built here. That menu's slot 13 holds the traded stack: the amount buttons
 * change it and the confirm button sends it into a buy or sell event. A buy confirmation can open
 * a stacks menu, whose nine items carry a stack count that fires a buy-stacks event.
 */
package pribevel.fluctuatingshop.listener;

import pribevel.fluctuatingshop.Event.FluctuatingShopBuyEvent;
import pribevel.fluctuatingshop.Event.FluctuatingShopBuyStacksEvent;
import pribevel.fluctuatingshop.Event.FluctuatingShopSellAllEvent;
import pribevel.fluctuatingshop.Event.FluctuatingShopSellEvent;
import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.Shop.ShopLoader;
import pribevel.fluctuatingshop.util.nsk;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class InventoryClickEvent implements Listener {
    /**
     * Read once when the listener is constructed; only its shop_menu inventory is used, as the
     * fallback and cancel destination.
     */
    private FluctuatingShop fs = FluctuatingShop.getInstance();
    /**
     * The cancellation decided first does not end the handler, so the tag checks below still run
     * and buttons work while nothing can be moved. Order matters: navigation tags are checked
     * before the buy and sell click types, and the slot 13 buttons come last.
     */
    @EventHandler
    public void clickEvent(org.bukkit.event.inventory.InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        // The top inventory is scanned rather than the clicked one, so clicks in the player's own
        // inventory are also cancelled while a shop view is open.
        Inventory inv = player.getOpenInventory().getTopInventory();

        // Lock the whole view when the top inventory holds any plugin-made item
        for(ItemStack item : inv.getContents()) {
            // A single tagged item is enough to lock the view, so the scan stops at the first one.
            if (item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(nsk.no_move, PersistentDataType.STRING)) {
                event.setCancelled(true);
                break;
            }

        }

        // An empty slot or an untagged plain item needs no action beyond the lock above.
        if (event.getCurrentItem() == null) {return;}

        if (!event.getCurrentItem().hasItemMeta()) {
            return;
        }

        ItemMeta itemMeta = event.getCurrentItem().getItemMeta();



        // The tag holds a shop's base name and pages are keyed as name-page, so for "tools" the
        // first page is looked up as "tools-1". If that page is absent, the inventory is closed
        // instead of being opened.
        if (itemMeta.getPersistentDataContainer().has(nsk.shop_file, PersistentDataType.STRING)) {
            String shop_name = itemMeta.getPersistentDataContainer().get(nsk.shop_file, PersistentDataType.STRING);
            if (!ShopLoader.containsShop(shop_name+"-1")) {
                player.closeInventory();
                return;
            }
            player.openInventory(ShopLoader.getShop(shop_name, 1));
            return;
        }

        if (itemMeta.getPersistentDataContainer().has(nsk.shop_menu, PersistentDataType.STRING)) {
            player.openInventory(fs.shop_menu);
            return;
        } else if (itemMeta.getPersistentDataContainer().has(nsk.close, PersistentDataType.STRING)) {
            player.closeInventory();
            return;
        } else if (itemMeta.getPersistentDataContainer().has(nsk.previous_page, PersistentDataType.STRING)) {
            // The tag holds a full page key such as "tools-2". Only the last dash-separated part
            // is parsed, so base names containing dashes still work, and a part that is not a
            // number makes parseInt throw.
            String previous_page = itemMeta.getPersistentDataContainer().get(nsk.previous_page, PersistentDataType.STRING);
            String[] previous_page_split = previous_page.split("-");
            // Going back from the first page leads to the shop menu
            if (Integer.parseInt(previous_page_split[previous_page_split.length - 1]) == 0) {
                player.openInventory(fs.shop_menu);
                return;
            }
            // An unknown page key falls back to the shop menu rather than closing the view.
            if (!ShopLoader.containsShop(previous_page)) {
                player.openInventory(fs.shop_menu);
                return;
            }
            player.openInventory(ShopLoader.getShop(previous_page));
            return;
        } else if (itemMeta.getPersistentDataContainer().has(nsk.next_page, PersistentDataType.STRING)) {
            // Next-page keys are stored whole and used as is, with the same fallback to the shop
            // menu when the page is absent.
            String next_page = itemMeta.getPersistentDataContainer().get(nsk.next_page, PersistentDataType.STRING);
            if (!ShopLoader.containsShop(next_page)) {
                player.openInventory(fs.shop_menu);
                return;
            }
            player.openInventory(ShopLoader.getShop(next_page));
            return;
        } else if (event.getClick() == ClickType.LEFT && itemMeta.getPersistentDataContainer().has(nsk.buy_price, PersistentDataType.DOUBLE) && !itemMeta.getPersistentDataContainer().has(nsk.no_buy, PersistentDataType.STRING)) {
            player.openInventory(confirmationMenu(event.getCurrentItem(), true));
            return;
        }else if (event.getClick() == ClickType.RIGHT && itemMeta.getPersistentDataContainer().has(nsk.sell_price, PersistentDataType.DOUBLE) && !itemMeta.getPersistentDataContainer().has(nsk.no_sell, PersistentDataType.STRING)) {
            player.openInventory(confirmationMenu(event.getCurrentItem(), false));
            return;
        }else if (event.getClick() == ClickType.SHIFT_RIGHT && itemMeta.getPersistentDataContainer().has(nsk.sell_price, PersistentDataType.DOUBLE) && !itemMeta.getPersistentDataContainer().has(nsk.no_sell, PersistentDataType.STRING)) {
            FluctuatingShopSellAllEvent fs_sell_all_event = new FluctuatingShopSellAllEvent(player, event.getCurrentItem(), itemMeta.getPersistentDataContainer().get(nsk.sell_price, PersistentDataType.DOUBLE));
            Bukkit.getPluginManager().callEvent(fs_sell_all_event);
            fs_sell_all_event.sell();
            return;
        }
        // Slot 13 of the confirmation menu holds the item being traded
        ItemStack confirmation_item = event.getInventory().getItem(13);

        // The amount buttons change the stack in slot 13 directly, so the new amount is what the
        // confirm button later sends. Each press is capped at the item's max stack size.
        if(itemMeta.getPersistentDataContainer().has(nsk.plus_one, PersistentDataType.STRING)) {
            if (confirmation_item.getAmount() == confirmation_item.getMaxStackSize() ) {return;}
            confirmation_item.setAmount(confirmation_item.getAmount()+1);
            return;
        } else if (itemMeta.getPersistentDataContainer().has(nsk.plus_ten, PersistentDataType.STRING)) {
            if (confirmation_item.getAmount() == confirmation_item.getMaxStackSize() ) {return;}
            // Adding ten is clamped to the max stack size: with a max of 64, 60 becomes 64 because
            // 60 is at least 54, while 50 becomes 60.
            if (confirmation_item.getAmount() >= confirmation_item.getMaxStackSize()-10) { confirmation_item.setAmount(confirmation_item.getMaxStackSize());return;}

            confirmation_item.setAmount(confirmation_item.getAmount()+10);
            return;
        }else if (itemMeta.getPersistentDataContainer().has(nsk.minus_one, PersistentDataType.STRING)) {
            // Amounts never go below 1. Taking ten from 8 gives 1, and taking ten from 25 gives
            // 15.
            if(confirmation_item.getAmount() == 1) {return;}
            confirmation_item.setAmount(confirmation_item.getAmount()-1);
            return;
        } else if (itemMeta.getPersistentDataContainer().has(nsk.minus_ten, PersistentDataType.STRING)) {
            if(confirmation_item.getAmount() == 1) {return;}
            if(confirmation_item.getAmount() <= 10) {confirmation_item.setAmount(1); return;}

            confirmation_item.setAmount(confirmation_item.getAmount()-10);
            return;
        } else if (itemMeta.getPersistentDataContainer().has(nsk.confirm, PersistentDataType.STRING)) {
            // The tag holds "true" or "false" as written by confirmationMenu. Both events read
            // their price from the tags of the slot 13 item itself, together with the amount the
            // buttons set.
            boolean buy = Boolean.valueOf(itemMeta.getPersistentDataContainer().get(nsk.confirm, PersistentDataType.STRING));
            if (buy) {
                FluctuatingShopBuyEvent fs_buy_event = new FluctuatingShopBuyEvent(player, confirmation_item, confirmation_item.getItemMeta().getPersistentDataContainer().get(nsk.buy_price, PersistentDataType.DOUBLE));
                Bukkit.getPluginManager().callEvent(fs_buy_event);
                fs_buy_event.purchase();
                return;
            }
            if (!buy) {
                FluctuatingShopSellEvent fs_sell_event = new FluctuatingShopSellEvent(player, confirmation_item, confirmation_item.getItemMeta().getPersistentDataContainer().get(nsk.sell_price, PersistentDataType.DOUBLE));
                Bukkit.getPluginManager().callEvent(fs_sell_event);
                fs_sell_event.sell();
                return;
            }
        }

        // This button exists only on buy confirmations for stackable items. The slot 13 stack is
        // handed over, and buyStacksMenu changes that same object.
        if (itemMeta.getPersistentDataContainer().has(nsk.stacks_menu, PersistentDataType.STRING)) {
            player.openInventory(buyStacksMenu(confirmation_item));
            return;
        }

        if (itemMeta.getPersistentDataContainer().has(nsk.stacks, PersistentDataType.INTEGER)) {
            // The price sent is per stack: the unit buy price times the max stack size, so 2.5
            // times 64 gives 160.0. The number of stacks comes from the tag on the clicked item.
            FluctuatingShopBuyStacksEvent fs_buy_stacks_event = new FluctuatingShopBuyStacksEvent(player, event.getCurrentItem(), itemMeta.getPersistentDataContainer().get(nsk.buy_price, PersistentDataType.DOUBLE)*event.getCurrentItem().getMaxStackSize(), itemMeta.getPersistentDataContainer().get(nsk.stacks, PersistentDataType.INTEGER));
            Bukkit.getPluginManager().callEvent(fs_buy_stacks_event);
            fs_buy_stacks_event.purchase();
            return;
        }
    }

    /**
     * Drags fire their own event rather than a click event, so the same no_move scan is repeated
     * here to keep items from being spread into or out of a locked view.
     */
    @EventHandler
    public void dragEvent(InventoryDragEvent event) {
        Player player = (Player) event.getWhoClicked();
        Inventory inv = player.getOpenInventory().getTopInventory();

        for(ItemStack item : inv.getContents()) {
            if (item != null && item.hasItemMeta() && item.getItemMeta().getPersistentDataContainer().has(nsk.no_move, PersistentDataType.STRING)) {
                event.setCancelled(true);
                break;
            }

        }
    }

    /**
     * Builds a 27-slot, three-row menu with cancel at 9, the minus buttons at 10 and 11, the item
     * at 13, the plus buttons at 15 and 16, confirm at 17 and, for buys, stacks at 22. Every
     * button carries no_move, so opening the menu locks the view. The tag on each button is what
     * clickEvent matches to pick its action.
     */
    private Inventory confirmationMenu(ItemStack itemStack, boolean buy) {
        Inventory inv = Bukkit.createInventory(null, 27, "Confirmation Menu");
        ItemStack plus_one = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta plus_one_meta = plus_one.getItemMeta();
        plus_one_meta.setDisplayName(ChatColor.BLUE + "Click to add 1");
        plus_one_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
        plus_one_meta.getPersistentDataContainer().set(nsk.plus_one, PersistentDataType.STRING, "plus_one");
        plus_one.setItemMeta(plus_one_meta);

        ItemStack plus_ten = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta plus_ten_meta = plus_ten.getItemMeta();
        plus_ten_meta.setDisplayName(ChatColor.BLUE + "Click to add 10");
        plus_ten_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
        plus_ten_meta.getPersistentDataContainer().set(nsk.plus_ten, PersistentDataType.STRING, "plus_ten");
        plus_ten.setItemMeta(plus_ten_meta);

        ItemStack minus_one = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta minus_one_meta = minus_one.getItemMeta();
        minus_one_meta.setDisplayName(ChatColor.BLUE + "Click to minus 1");
        minus_one_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
        minus_one_meta.getPersistentDataContainer().set(nsk.minus_one, PersistentDataType.STRING, "minus_one");
        minus_one.setItemMeta(minus_one_meta);
        
        ItemStack minus_ten = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
        ItemMeta minus_ten_meta = minus_ten.getItemMeta();
        minus_ten_meta.setDisplayName(ChatColor.BLUE + "Click to minus 10");
        minus_ten_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
        minus_ten_meta.getPersistentDataContainer().set(nsk.minus_ten, PersistentDataType.STRING, "minus_ten");
        minus_ten.setItemMeta(minus_ten_meta);

        // Amount buttons only make sense for stackable items
        if (itemStack.getMaxStackSize() > 1) {
            inv.setItem(10, minus_ten);
            inv.setItem(11, minus_one);

            inv.setItem(16, plus_ten);
            inv.setItem(15, plus_one);
        }

        ItemStack confirm = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        ItemMeta confirm_meta = confirm.getItemMeta();
        confirm_meta.setDisplayName(ChatColor.GREEN + "Click to Confirm");
        confirm_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
        // The buy flag is stored as a string so that the confirm click can tell a purchase from a
        // sale without any other state.
        confirm_meta.getPersistentDataContainer().set(nsk.confirm, PersistentDataType.STRING, String.valueOf(buy));
        confirm.setItemMeta(confirm_meta);
        inv.setItem(17, confirm);

        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cancel_meta = cancel.getItemMeta();
        cancel_meta.setDisplayName(ChatColor.RED + "Click to Cancel");
        cancel_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
        // Cancel reuses the shop_menu tag, so clickEvent sends the player back to the shop menu
        // through the same branch as other menu buttons.
        cancel_meta.getPersistentDataContainer().set(nsk.shop_menu, PersistentDataType.STRING, "shop_menu");
        cancel.setItemMeta(cancel_meta);
        inv.setItem(9, cancel);

        if (buy) {

            ItemStack stacks = new ItemStack(Material.BLUE_STAINED_GLASS_PANE);
            ItemMeta stacks_meta = stacks.getItemMeta();
            stacks_meta.setDisplayName(ChatColor.BLUE + "Click to buy stacks!");

            ArrayList<String> lore = new ArrayList<String>();
            lore.add(ChatColor.GRAY + "Buy up to 9 stacks");
            stacks_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
            stacks_meta.getPersistentDataContainer().set(nsk.stacks_menu, PersistentDataType.STRING, "stacks_menu");
            stacks_meta.setLore(lore);
            stacks.setItemMeta(stacks_meta);
            // The stacks button shares the stackable check with the amount buttons, since stacks
            // of a single item make no sense.
            if (itemStack.getMaxStackSize() > 1) {
                inv.setItem(22, stacks);
            }
        }



        // The traded stack is placed last, in the slot that clickEvent reads for the amount
        // buttons, confirm and stacks. It keeps its own tags, including buy_price and sell_price.
        inv.setItem(13, itemStack);
        return inv;
    }

    /**
     * A single stack and a single meta object are reused for all nine offers. Each step sets the
     * amount, the name and the stacks tag, then writes the meta back and places the stack, so
     * slots 0 to 8 offer 1 to 9 stacks with an amount that matches the count.
     */
    private Inventory buyStacksMenu(ItemStack itemStack) {
        Inventory inv = Bukkit.createInventory(null, 18, "Buy Stacks");

        ItemMeta itemMeta = itemStack.getItemMeta();
        // Clearing the lore removes the shop text, and no_buy sends a left click on these items to
        // the stacks branch of clickEvent instead of another confirmation.
        itemMeta.setLore(null);
        itemMeta.getPersistentDataContainer().set(nsk.no_buy, PersistentDataType.STRING, "no_buy");

        // The shown amount is the stack count, not the item count: the offer in slot 4 shows 5
        // items and buys 5 stacks.
        itemStack.setAmount(1);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 1 Stack!");
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 1);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(0, itemStack);

        itemStack.setAmount(2);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 2 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 2);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(1, itemStack);

        itemStack.setAmount(3);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 3 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 3);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(2, itemStack);

        itemStack.setAmount(4);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 4 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 4);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(3, itemStack);

        itemStack.setAmount(5);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 5 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 5);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(4, itemStack);

        itemStack.setAmount(6);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 6 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 6);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(5, itemStack);

        itemStack.setAmount(7);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 7 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 7);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(6, itemStack);

        itemStack.setAmount(8);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 8 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 8);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(7, itemStack);

        itemStack.setAmount(9);
        itemMeta.setDisplayName(ChatColor.GREEN + "Click to buy 9 Stacks!");
        itemMeta.getPersistentDataContainer().remove(nsk.stacks);
        itemMeta.getPersistentDataContainer().set(nsk.stacks, PersistentDataType.INTEGER, 9);
        itemStack.setItemMeta(itemMeta);
        inv.setItem(8, itemStack);

        // These offer items carry no no_move tag, so this cancel button is what locks the stacks
        // view against moving items.
        ItemStack cancel = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta cancel_meta = cancel.getItemMeta();
        cancel_meta.setDisplayName(ChatColor.RED + "Click to Cancel");
        cancel_meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
        cancel_meta.getPersistentDataContainer().set(nsk.shop_menu, PersistentDataType.STRING, "shop_menu");
        cancel.setItemMeta(cancel_meta);
        // Slot 13 is the middle of the second row. The button is tagged shop_menu like the
        // confirmation menu's cancel, so it also returns to the shop menu.
        inv.setItem(13, cancel);

        return inv;
    }
}
