/*
 * Builds a shop whose marked slots show items drawn from a pool that is repriced and redrawn on a
 * timer. load_shop first builds the pool from "daily-items", giving each entry random buy and sell
 * prices within its configured ranges. It then builds paged inventories from "gui.items" as the
 * basic loader does, and fills each slot whose function is daily-item with a distinct pool item.
 * After registering the pages it schedules a rotation task. When that task fires, it removes this
 * file's pages and calls load_shop again, which draws new prices and items and schedules the next
 * rotation.
 */
package pribevel.fluctuatingshop.Shop.ShopLoaders;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.Shop.ShopLoader;
import pribevel.fluctuatingshop.util.file.Messages;
import pribevel.fluctuatingshop.util.nsk;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class DailyShopLoader extends ShopLoader {

    private FluctuatingShop fs = FluctuatingShop.getInstance();
    /**
     * Holds the pending rotation task for each file name. The map belongs to this loader instance,
     * so each new load of a file through it replaces and cancels that file's earlier task.
     */
    private HashMap<String, BukkitRunnable> rotations = new HashMap<>();

    @Override
    public boolean load_shop(File file) {
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        ArrayList<ItemStack> items = new ArrayList<>();
        // Records the pool indexes already placed during this load, so each pool item fills at
        // most one daily slot.
        ArrayList<Integer> used_items = new ArrayList<>();

        for (String id : config.getConfigurationSection("daily-items").getKeys(false)) {
            Material material;

            if (config.getString("daily-items." + id + ".item.material") != null && Material.getMaterial(config.getString("daily-items." + id + ".item.material").toUpperCase()) != null) {
                material = Material.getMaterial(config.getString("daily-items." + id + ".item.material").toUpperCase());
            } else {
                material = Material.BARRIER;
            }

            ItemStack itemStack = new ItemStack(material);
            ItemMeta itemMeta = itemStack.getItemMeta();

            // Read from the file's top level for each pool entry. It defaults to true when unset.
            boolean prevent_higher_sell = (config.getString("prevent-higher-sell") != null) ? config.getBoolean("prevent-higher-sell") : true;

            // A missing bound becomes -1, and if either bound is -1 no price of that kind is
            // tagged. generatePrice is still called: with both bounds at -1 it returns -1.
            double sell_max = (config.getString("daily-items." + id + ".max-sell-price") != null) ? config.getDouble("daily-items." + id + ".max-sell-price") : -1;
            double sell_min = (config.getString("daily-items." + id + ".min-sell-price") != null) ? config.getDouble("daily-items." + id + ".min-sell-price") : -1;
            double sell_price = generatePrice(sell_min, sell_max);

            double buy_max = (config.getString("daily-items." + id + ".max-buy-price") != null) ? config.getDouble("daily-items." + id + ".max-buy-price") : -1;
            double buy_min = (config.getString("daily-items." + id + ".min-buy-price") != null) ? config.getDouble("daily-items." + id + ".min-buy-price") : -1;
            double buy_price = generatePrice(buy_min, buy_max);

            // When either buy bound is missing, no buy tag is set and the price is not balanced
            // against the sell price.
            if (buy_min == -1 || buy_max == -1) {
                ;
            } else {
                if (prevent_higher_sell && !(sell_min == -1 || sell_max == -1)) {
                    // Rerolls both prices until buy >= sell. Ranges that cannot meet this, such as
                    // buy 1–2 and sell 5–6, lower the sell price to the buy price.
                    while (buy_price < sell_price) {
                        // Only when buy_max is at most sell_min can no reroll succeed. With buy
                        // 3–8 and sell 5–9, the loop keeps drawing until it gets a pair where buy
                        // is at least sell.
                        if (buy_max <= sell_min) {
                            sell_price = buy_price;
                            break;
                        }
                        buy_price = generatePrice(buy_min, buy_max);
                        sell_price = generatePrice(sell_min, sell_max);
                    }
                }

                itemMeta.getPersistentDataContainer().set(nsk.buy_price, PersistentDataType.DOUBLE, buy_price);
            }
            // The sell tag is set whether or not a buy price exists. With prevent-higher-sell on,
            // it may already have been lowered to the buy price above.
            if (!(sell_min == -1 || sell_max == -1)) {
                itemMeta.getPersistentDataContainer().set(nsk.sell_price, PersistentDataType.DOUBLE, sell_price);
            }
            itemMeta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");

            if (config.getString("daily-items." + id + ".item.display-name") != null) {
                itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("daily-items." + id + ".item.display-name")));
            }
            // Pool lore fills %buy% and %sell% from the tags just set, so each rotation shows its
            // new prices in "#,###.00" form.
            if (!config.getStringList("daily-items." + id + ".item.lore").isEmpty()) {
                ArrayList<String> lore = new ArrayList<>();
                for (String l : config.getStringList("daily-items." + id + ".item.lore")) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', l.replaceAll("%buy%",
                            (itemMeta.getPersistentDataContainer().has(nsk.buy_price, PersistentDataType.DOUBLE)) ?
                                    new DecimalFormat("#,###.00").format(itemMeta.getPersistentDataContainer().get(nsk.buy_price, PersistentDataType.DOUBLE)) :
                                    ChatColor.translateAlternateColorCodes('&', (Messages.message_config.getString("no-buy-price") != null) ? Messages.message_config.getString("no-buy-price") : "This Item can not be Bought from The Server!")).replaceAll("%sell%",
                            (itemMeta.getPersistentDataContainer().has(nsk.sell_price, PersistentDataType.DOUBLE)) ?
                                    new DecimalFormat("#,###.00").format(itemMeta.getPersistentDataContainer().get(nsk.sell_price, PersistentDataType.DOUBLE)) :
                                    ChatColor.translateAlternateColorCodes('&', (Messages.message_config.getString("no-sell-price") != null) ? Messages.message_config.getString("no-sell-price") : "This Item can not be Sold to The Server!"))));
                }
                itemMeta.setLore(lore);
            }
            itemStack.setItemMeta(itemMeta);

            items.add(itemStack);
        }
        // From here the GUI is built as in the basic loader: the page count is the highest
        // item.page, and each page is a separate inventory of the same size and title.
        int size;
        int pages = 1;
        String title;

        if (config.getString("gui.size") != null) {
            size = config.getInt("gui.size");
        } else {
            size = 54;
        }
        if (config.getString("gui.title") != null) {
            title = config.getString("gui.title");
        } else {
            title = file.getName() + " shop";
        }

        HashMap<Integer, Inventory> shop_pages = new HashMap<>();

        for (String id : config.getConfigurationSection("gui.items").getKeys(false)) {
            if (config.getString("gui.items." + id + ".item.page") != null) {
                int page_num = config.getInt("gui.items." + id + ".item.page");
                if (page_num > pages) {
                    pages = page_num;
                }
            }
        }

        for (int i = 1; i < pages + 1; i++) {
            shop_pages.put(i, Bukkit.createInventory(null, size, ChatColor.translateAlternateColorCodes('&', title)));
        }

        for (String id : config.getConfigurationSection("gui.items").getKeys(false)) {
            Material material;
            int current_page = 1;
            if (config.getString("gui.items." + id + ".item.material") != null && Material.getMaterial(config.getString("gui.items." + id + ".item.material").toUpperCase()) != null) {
                material = Material.getMaterial(config.getString("gui.items." + id + ".item.material").toUpperCase());
            } else {
                material = Material.BARRIER;
            }
            ItemStack itemStack = new ItemStack(material);
            ItemMeta itemMeta = itemStack.getItemMeta();

            if (config.getString("gui.items." + id + ".item.page") != null) {
                if (config.getInt("gui.items." + id + ".item.page") > pages) {
                    continue;
                } else {
                    current_page = config.getInt("gui.items." + id + ".item.page");
                }
            }

            if (config.getString("gui.items." + id + ".button") != null) {
                switch (config.getString("gui.items." + id + ".button").toLowerCase()) {
                    case "close":
                        itemMeta.getPersistentDataContainer().set(nsk.close, PersistentDataType.STRING, "close");
                        break;
                    case "previous_page":
                        itemMeta.getPersistentDataContainer().set(nsk.previous_page, PersistentDataType.STRING, file.getName() + "-" + (current_page - 1));
                        break;
                    case "next_page":
                        itemMeta.getPersistentDataContainer().set(nsk.next_page, PersistentDataType.STRING, file.getName() + "-" + (current_page + 1));
                        break;
                    default:
                }
            }

            // Fixed buy and sell values tag the template item. A daily-item slot replaces this
            // stack below, so these tags only appear on slots that keep their template.
            if (config.getString("gui.items." + id + ".buy") != null) {
                itemMeta.getPersistentDataContainer().set(nsk.buy_price, PersistentDataType.DOUBLE, config.getDouble("gui.items." + id + ".buy"));
            }
            if (config.getString("gui.items." + id + ".sell") != null) {
                itemMeta.getPersistentDataContainer().set(nsk.sell_price, PersistentDataType.DOUBLE, config.getDouble("gui.items." + id + ".sell"));
            }
            itemMeta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");

            if (config.getString("gui.items." + id + ".item.display-name") != null) {
                itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString("gui.items." + id + ".item.display-name")));
            }
            // For gui.items entries only colour codes are translated; %buy% and %sell% are left as
            // written.
            if (!config.getStringList("gui.items." + id + ".item.lore").isEmpty()) {
                ArrayList<String> lore = new ArrayList<>();
                for (String l : config.getStringList("gui.items." + id + ".item.lore")) {
                    lore.add(ChatColor.translateAlternateColorCodes('&', l));
                }
                itemMeta.setLore(lore);
            }
            itemStack.setItemMeta(itemMeta);
            // The function name is compared case-insensitively, so "Daily-Item" also counts.
            if (config.getString("gui.items." + id + ".function") != null) {
                if (config.getString("gui.items." + id + ".function").equalsIgnoreCase("daily-item")) {
                    Random rand = new Random();
                    // With "daily-items" empty there is nothing to draw, and the slot keeps its item.
                    int next_item = items.isEmpty() ? 0 : rand.nextInt(items.size());
                    // Once every pool item has been used, further daily-item slots keep their
                    // configured template. With three pool items and four daily slots, the fourth
                    // slot shows its template.
                    if (items.size() == used_items.size()) {
                        ;
                    } else if (used_items.size() == 0) {
                        itemStack = items.get(next_item);
                        used_items.add(next_item);
                    } else {
                        // Draws again until an unused index comes up. The size check above
                        // guarantees that one exists.
                        while (used_items.contains(next_item)) {
                            next_item = rand.nextInt(items.size());
                        }
                        itemStack = items.get(next_item);
                        used_items.add(next_item);
                    }
                }
            }
            if (config.getString("gui.items." + id + ".item.slot") != null) {
                if (config.getInt("gui.items." + id + ".item.slot") <= size - 1) {
                    if (config.getString("gui.items." + id + ".item.page") != null) {
                        if (config.getInt("gui.items." + id + ".item.page") > pages) {
                            continue;
                        }
                        shop_pages.get(config.getInt("gui.items." + id + ".item.page")).setItem(config.getInt("gui.items." + id + ".item.slot"), itemStack);
                    } else {
                        shop_pages.get(1).setItem(config.getInt("gui.items." + id + ".item.slot"), itemStack);
                    }
                }
            }
        }

        for (Integer key : shop_pages.keySet()) {
            addShop(file.getName(), shop_pages.get(key), key);
        }

        // Interval is in server ticks; the default is a day at 20 ticks a second.
        int interval = (config.getString("interval") != null) ? config.getInt("interval") : 86400 * 20;

        // Each load schedules a new timer and cancels the file's previous one, so only one stays
        // active per file, through rotations and reloads alike.
        BukkitRunnable rotation = rotate(file);
        BukkitRunnable previous = rotations.put(file.getName(), rotation);
        if (previous != null) {
            previous.cancel();
        }
        // The first argument is the delay, so the first rotation runs one interval after loading,
        // not at once. An interval of 72000 ticks is one hour at 20 ticks a second.
        rotation.runTaskTimer(fs, interval, interval);

        return true;
    }

    /**
     * Returns a uniform value from min up to but not including max. For example, min 10, max 20
     * and a random draw of 0.25 give 12.5.
     */
    private double generatePrice(double min, double max) {
        return Math.random() * (max - min) + min;
    }

    /**
     * Returns the task for this file without scheduling it; load_shop starts it.
     */
    private BukkitRunnable rotate(File file) {
        return new BukkitRunnable() {
            @Override
            public void run() {
                // load_shop schedules a fresh rotation task, so this one stops here
                cancel();
                // The key set is copied because removing entries while iterating the live view
                // would fail.
                for (String key : new ArrayList<>(getShopKeys())) {
                    // Only this file's own pages, keyed "<file name>-<page>".
                    if (key.startsWith(file.getName() + "-") && key.substring(file.getName().length() + 1).matches("\\d+")) {
                        // Removing pages before reloading drops pages that a smaller new page
                        // count would not overwrite. Going from three pages to two leaves no stale
                        // "-3" key.
                        removeShop(key);
                    }
                }
                // Runs on the main server thread, where the shops are opened and used.
                if (load_shop(file)) {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - Daily-Shop " + file.getName() + ": " + ChatColor.GREEN + "Rotated");
                } else {
                    Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - Daily-Shop " + file.getName() + ": " + ChatColor.RED + "Rotate Failed");
                }
            }
        };
    }

}
