/*
 * Plugin entry point. onEnable stores the singleton, requires a Vault economy and disables the
 * plugin without one, copies bundled config and shop files into the data folder when they are
 * missing, starts the update checker, loads the shop menu, registers the BASIC and DAILY shop
 * loaders and starts them, then registers the click listener and the shop commands. Other classes
 * reach the economy through getInstance().getEconomy(), so they rely on this setup having run.
 */
package pribevel.fluctuatingshop;

import pribevel.fluctuatingshop.Shop.ShopLoader;
import pribevel.fluctuatingshop.Shop.ShopLoaders.BasicShopLoader;
import pribevel.fluctuatingshop.Shop.ShopLoaders.DailyShopLoader;
import pribevel.fluctuatingshop.command.FluctuatingShopCommand;
import pribevel.fluctuatingshop.command.ShopCommand;
import pribevel.fluctuatingshop.listener.InventoryClickEvent;
import pribevel.fluctuatingshop.util.file.ShopFile;
import pribevel.fluctuatingshop.util.updateChecker;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class FluctuatingShop extends JavaPlugin
{
    /**
     * Set at the start of onEnable; null before that, and getInstance returns it as is.
     */
    public static FluctuatingShop instance;
    public Inventory shop_menu;

    /**
     * A single worker thread, created when the plugin object is constructed.
     */
    public ExecutorService executors = Executors.newFixedThreadPool(1);

    /**
     * Stays null until setupEconomy finds a provider.
     */
    private Economy econ = null;

    public static String discord = "https://discord.gg/example";
    public static String version = "1.1.0";

    @Override
    public void onEnable()
    {
        // Writes the bundled config.yml only when the data folder lacks one, so edits made on the
        // server are kept.
        this.saveDefaultConfig();

        // Set before the economy check so anything built afterwards can reach the plugin through
        // getInstance.
        instance = this;

        // Returning here skips every later step, so no shop, listener or command is set up without
        // an economy.
        if (!setupEconomy()) {
            Logger.getLogger("Minecraft").severe("[FluctuatingShop] - Disabled due to no Vault dependency found!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Each bundled file is copied only when absent, so files edited on the server are not
        // overwritten.
        if (!new File(getDataFolder(), "messages.yml").exists())
            this.saveResource("messages.yml",false);

        if (!new File(getDataFolder(), "shop.yml").exists())
            this.saveResource("shop.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "armor.yml").exists())
            this.saveResource("shops"+File.separator+"armor.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "blocks.yml").exists())
            this.saveResource("shops"+File.separator+"blocks.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "daily.yml").exists())
            this.saveResource("shops"+File.separator+"daily.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "dyes.yml").exists())
            this.saveResource("shops"+File.separator+"dyes.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "misc.yml").exists())
            this.saveResource("shops"+File.separator+"misc.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "mob_drops.yml").exists())
            this.saveResource("shops"+File.separator+"mob_drops.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "tools.yml").exists())
            this.saveResource("shops"+File.separator+"tools.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "villager.yml").exists())
            this.saveResource("shops"+File.separator+"villager.yml",false);

        if (!new File(getDataFolder()+ File.separator+"shops", "weapons.yml").exists())
            this.saveResource("shops"+File.separator+"weapons.yml",false);

        // One instance is registered as a listener and a second one runs the update check.
        Bukkit.getPluginManager().registerEvents(new updateChecker(), this);
        new updateChecker().check_for_update();

        // Initiate the Shop menu
        new ShopFile().load_menu();

        // Loading all the shops and updating them
        ShopLoader.addLoader("BASIC", new BasicShopLoader());
        // Both loaders are added before start is called.
        ShopLoader.addLoader("DAILY", new DailyShopLoader());
        ShopLoader.start();

        Bukkit.getPluginManager().registerEvents(new InventoryClickEvent(), this);

        getCommand("shop").setExecutor(new ShopCommand());
        getCommand("fluctuatingshop").setExecutor(new FluctuatingShopCommand());
    }

    @Override
    public void onDisable()
    {
    }

    public static FluctuatingShop getInstance()
    {
        return instance;
    }

    /**
     * Returns false when Vault is not installed, no economy is registered or the provider is null;
     * in those cases econ stays null.
     */
    private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    /**
     * Null until setupEconomy succeeds.
     */
    public Economy getEconomy()
    {
        return econ;
    }
}
