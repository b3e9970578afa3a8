/*
 * Opens the shop inventory for a player who runs the command with no arguments and holds
 * fluctuatingshop.shop. A missing permission or any argument at all gets a configurable message
 * and a false return, which lets Bukkit add the usage text.
 */
package pribevel.fluctuatingshop.command;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.util.file.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShopCommand implements CommandExecutor{

    /**
     * Captured when this executor is constructed, so the plugin instance must already be set by
     * then; shop_menu is read from it on every call.
     */
    private FluctuatingShop fs = FluctuatingShop.getInstance();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (!(sender instanceof Player)) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Console is unable to perform this command");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {

            if (player.hasPermission("fluctuatingshop.shop")) {

                player.openInventory(fs.shop_menu);
                return true;

            } else {

                // Empty or missing no-permission list falls back to the built-in yellow line.
                if (!(Messages.message_config.getStringList("no-permission").isEmpty())) {
                    for (String st : Messages.message_config.getStringList("no-permission")) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
                    }
                } else {
                    player.sendMessage(ChatColor.YELLOW + "You do not have enough permission to perform this command!");
                }

                return false;

            }

        }

        // Any argument, for example "/shop open", ends here instead of opening the menu.
        if (!(Messages.message_config.getStringList("unknown-command").isEmpty())) {
            for (String st : Messages.message_config.getStringList("unknown-command")) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
            }
        } else {
            player.sendMessage(ChatColor.YELLOW + "Unknown Command!");
        }
        return false;

    }
}
