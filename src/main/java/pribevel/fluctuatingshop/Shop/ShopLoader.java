package pribevel.fluctuatingshop.Shop;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.util.file.ShopFile;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;

public abstract class ShopLoader {

    private static FluctuatingShop fs = FluctuatingShop.getInstance();


    /**
     * start() upper-cases the file's type before the lookup, so a loader is only found if it was
     * registered under an upper-case key.
     */
    private static HashMap<String, ShopLoader> shopLoaders = new HashMap<>();

    public abstract boolean load_shop(File file);

    public static void addLoader(String key, ShopLoader shopLoader) {
        shopLoaders.put(key, shopLoader);
    }

    /**
     * Keys join the file name and the page number, so page 2 of "shop.yml" is "shop.yml-2". The
     * one-argument accessors below expect such a full key.
     */
    private static HashMap<String, Inventory> shops = new HashMap<>();

    public static void addShop(String key, Inventory shop, int page) {
        shops.put(key + "-" + page, shop);
    }

    public static void removeShop(String key, int page) {
        shops.remove(key + "-" + page);
    }

    public static void removeShop(String key) {
        shops.remove(key);
    }

    public static boolean containsShop(String key) {
        if (shops.containsKey(key)) {
            return true;
        }
        return false;
    }

    public static boolean containsShop(String key, int page) {
        if (shops.containsKey(key + "-" + page)) {
            return true;
        }
        return false;
    }

    public static Inventory getShop(String key, int page) {
        return shops.get(key + "-" + page);
    }

    public static Inventory getShop(String key) {
        return shops.get(key);
    }

    /**
     * Returns the map's live key view, so a caller that removes shops while iterating must copy it
     * first.
     */
    public static Set<String> getShopKeys() {
        return shops.keySet();
    }

    public static void start() {
        try {
            File folder = new File(fs.getDataFolder(), "shops");
            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - Loading Shops -");
            // listFiles returns null when the folder does not exist, and the NullPointerException
            // handler below then disables the plugin.
            for (File file : folder.listFiles()) {
                FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                // A non-null getString is used as a test that the key is set. A file without
                // "type" skips straight to the "Unable to load" message.
                if (config.getString("type") != null) {
                    if (config.getString("enabled") != null) {
                        if (!config.getBoolean("enabled")) {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - " + file.getName() + ": " + ChatColor.RED + "Disabled");
                            continue;
                        }
                    }
                    // A type with no registered loader falls out of this if and reaches the same
                    // "Unable to load" message.
                    if (shopLoaders.containsKey(config.getString("type").toUpperCase())) {
                        if (shopLoaders.get(config.getString("type").toUpperCase()).load_shop(file)) {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - " + file.getName() + ": " + ChatColor.GREEN + "Loaded");
                            continue;
                        } else {
                            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - " + file.getName() + ": " + ChatColor.RED + "Unable to load");
                            continue;
                        }
                    }
                }
                Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - " + file.getName() + ": " + ChatColor.RED + "Unable to load");
            }
            Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "[FluctuatingShop] - Finished Loading -");
        } catch (NullPointerException e) {
            Logger.getLogger("Minecraft").severe("[FluctuatingShop] - No shops found in 'shops' folder, disabling plugin!!");
            fs.getServer().getPluginManager().disablePlugin(fs);
        }
    }

    public static void reload() {
        // start() only adds pages, so clearing first stops pages of removed or disabled files from
        // outliving the reload.
        shops.clear();
        start();
        new ShopFile().load_menu();
    }

}
