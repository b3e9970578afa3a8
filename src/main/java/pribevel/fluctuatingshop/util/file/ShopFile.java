/*
 * Builds the main shop menu from shop.yml, which is read once when the object is created.
 * load_menu creates an inventory from gui.size and gui.title, turns each entry under gui.items
 * into an item tagged through nsk keys, and stores the finished menu on the plugin. A bad entry
 * stops the build, logs the id last reached and disables the plugin.
 */
package pribevel.fluctuatingshop.util.file;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.util.nsk;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Supplier;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ShopFile {
	private FluctuatingShop fs = FluctuatingShop.getInstance();

	private Supplier<File> shop_file = () -> new File(this.fs.getDataFolder(), "shop.yml");

	private FileConfiguration shop_config = YamlConfiguration.loadConfiguration(this.shop_file.get());

	/**
	 * Last item id the loop reached, used only in the error log; its starting text covers failures
	 * in size or title before any item is read.
	 */
	private String id = "Title or Size";

	public boolean load_menu() {
		try {
			Inventory inv = Bukkit.createInventory(null, this.shop_config.getInt("gui.size"),
					ChatColor.translateAlternateColorCodes('&', this.shop_config.getString("gui.title")));
			for (String id : this.shop_config.getConfigurationSection("gui.items").getKeys(false)) {
				this.id = id;
				// Entries with no material are skipped; the name is upper-cased so lowercase
				// material names in the file still match.
				if(this.shop_config.getString("gui.items." + id + ".material") == null) continue;
				ItemStack item = new ItemStack(Material.getMaterial(
						this.shop_config.getString("gui.items." + id + ".material").toUpperCase()));
				ItemMeta meta = item.getItemMeta();
				if (this.shop_config.getString("gui.items." + id + ".display-name") != null)
					meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
							this.shop_config.getString("gui.items." + id + ".display-name")));
				ArrayList<String> lore = new ArrayList<>();
				if (!this.shop_config.getStringList("gui.items." + id + ".lore").isEmpty()) {
					for (String l : this.shop_config.getStringList("gui.items." + id + ".lore"))
						lore.add(ChatColor.translateAlternateColorCodes('&', l));
					meta.setLore(lore);
				}
				// Every menu item carries the no_move tag; shop and close tags are added only when
				// the entry sets them.
				meta.getPersistentDataContainer().set(nsk.no_move, PersistentDataType.STRING, "no_move");
				if (this.shop_config.getString("gui.items." + id + ".shop") != null)
					meta.getPersistentDataContainer().set(nsk.shop_file, PersistentDataType.STRING, this.shop_config.getString("gui.items." + id + ".shop"));
				if (this.shop_config.getString("gui.items." + id + ".button") != null)
					switch (this.shop_config.getString("gui.items." + id + ".button")) {
					case "close":
						meta.getPersistentDataContainer().set(nsk.close, PersistentDataType.STRING, "close");
						break;
					}
				item.setItemMeta(meta);
				// An entry without a slot is built but never placed in the menu.
				if (this.shop_config.getString("gui.items." + id + ".slot") != null)
					inv.setItem(this.shop_config.getInt("gui.items." + id + ".slot"), item);
			}
			this.fs.shop_menu = inv;
			Bukkit.getConsoleSender().sendMessage(
					ChatColor.GRAY + "[FluctuatingShop] - Main Shop Menu: " + ChatColor.GREEN + "Loaded Successfully");
			return true;
		} catch (IllegalArgumentException|NullPointerException e) {
			Logger.getLogger("Minecraft").severe("[FluctuatingShop] - An error occurred while compiling item with id " + this.id);
			fs.getServer().getPluginManager().disablePlugin(this.fs);
			e.printStackTrace();
			return false;
		}
	}
}
