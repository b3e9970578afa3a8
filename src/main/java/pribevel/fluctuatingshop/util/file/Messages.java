/*
 * Loads messages.yml from the plugin's data folder into a shared configuration once, when the
 * class is first used; later edits to the file are not re-read here.
 */
package pribevel.fluctuatingshop.util.file;

import pribevel.fluctuatingshop.FluctuatingShop;

import java.io.File;
import java.util.function.Supplier;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Messages {
  private static FluctuatingShop fs = FluctuatingShop.getInstance();
  
  private static Supplier<File> message_file = () -> new File(fs.getDataFolder(), "messages.yml");
  
  public static FileConfiguration message_config = YamlConfiguration.loadConfiguration(message_file.get());
}
