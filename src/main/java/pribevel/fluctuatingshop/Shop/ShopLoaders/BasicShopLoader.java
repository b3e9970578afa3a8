package pribevel.fluctuatingshop.Shop.ShopLoaders;

import pribevel.fluctuatingshop.Shop.ShopLoader;
import pribevel.fluctuatingshop.util.file.Messages;
import pribevel.fluctuatingshop.util.nsk;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BasicShopLoader extends ShopLoader {

    @Override
    public boolean load_shop(File file) {
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        int size;
        int pages = 1;
        String title;
        // Without "gui.size" the size falls back to 54, six rows of nine slots.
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

        // The page count is the largest item.page found and never less than 1. Items on pages 1
        // and 3 give three inventories, with page 2 left empty.
        for (String id : config.getConfigurationSection("gui.items").getKeys(false)) {
            if (config.getString("gui.items." + id + ".item.page") != null) {
                int page_num = config.getInt("gui.items." + id + ".item.page");
                if (page_num > pages) {
                    pages = page_num;
                }
            }
        }

        // Each page is a separate inventory with the same size and the same colour-translated
        // title.
        for (int i = 1; i < pages + 1; i++) {
            shop_pages.put(i, Bukkit.createInventory(null, size, ChatColor.translateAlternateColorCodes('&', title)));
        }

        for (String id : config.getConfigurationSection("gui.items").getKeys(false)) {
            Material material;
            int current_page = 1;
            if (config.getString("gui.items." + id + ".item.material") != null && Material.getMaterial(config.getString("gui.items." + id + ".item.material").toUpperCase()) != null) {
                // An unknown material name, like a missing one, gives the barrier below.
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

            // Page buttons store the key of the neighbouring page. On page 2 of "shop.yml",
            // next_page stores "shop.yml-3", and previous_page on page 1 stores "shop.yml-0". Any
            // other button name adds no tag.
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

            // Prices are taken straight from the file with no randomising. An item without "buy"
            // or "sell" gets no tag of that kind.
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
            // %buy% and %sell% are replaced by the tagged price formatted with "#,###.00", so
            // 1234.5 shows as 1,234.50 and 0.5 as .50. An untagged price shows the no-buy-price or
            // no-sell-price text from the messages config, or a built-in sentence if that text is
            // unset.
            if (!config.getStringList("gui.items." + id + ".item.lore").isEmpty()) {
                ArrayList<String> lore = new ArrayList<>();
                for (String l : config.getStringList("gui.items." + id + ".item.lore")) {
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
            // Changes to the meta reach the stack only once it is set back here, so all tags and
            // lore must be applied before this line.
            itemStack.setItemMeta(itemMeta);
            // Only entries with a slot between 0 and size-1 are placed. An entry without a slot is
            // built but never shown.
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

        // Pages are stored only after all items are placed. An existing key for the same file and
        // page is overwritten.
        for (Integer key : shop_pages.keySet()) {
            addShop(file.getName(), shop_pages.get(key), key);
        }
        return true;
    }
}
