/*
 * Handles the plugin's admin command for players. With exactly one argument it dispatches help,
 * info or reload, each gated by its own permission node, and answers anything else with an
 * unknown-command message. Refusal texts come from string lists in Messages, with each line run
 * through '&' colour translation and a built-in yellow line used when the list is empty. Returning
 * false lets Bukkit follow up with the command's usage text from the plugin description, while
 * true marks the command as handled.
 */
package pribevel.fluctuatingshop.command;

import pribevel.fluctuatingshop.FluctuatingShop;
import pribevel.fluctuatingshop.Shop.ShopLoader;
import pribevel.fluctuatingshop.util.file.Messages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FluctuatingShopCommand implements CommandExecutor{

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // The refusal goes to the server console rather than back to the sender, and true is
        // returned so Bukkit adds no usage line.
        if (!(sender instanceof Player)) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Console is unable to perform this command");
            return true;
        }

        // Every sender that is not a player, such as the console or a command block, is turned away
        // above.
        Player player = (Player) sender;

        // With no subcommand, the unknown-command lines are sent and false also makes Bukkit print
        // the usage text.
        if (args.length == 0) {

            // Bukkit's getStringList returns an empty list for a missing key, so an absent or
            // empty key falls through to the built-in message below.
            if (!(Messages.message_config.getStringList("unknown-command").isEmpty())) {
                for (String st : Messages.message_config.getStringList("unknown-command")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
                }
                return false;
            }
            player.sendMessage(ChatColor.YELLOW + "Unknown Command!");
            return false;

        }

        if (args.length == 1) {

            // String switch matching is case-sensitive, so "Help" or "RELOAD" reach the default
            // branch.
            switch (args[0]) {

                case "help":

                    // Each subcommand returns true whether or not this check passes, so a refused
                    // player sees only the no-permission lines and no usage text.
                    if (player.hasPermission("fluctuatingshop.help")) {

                        player.sendMessage(ChatColor.LIGHT_PURPLE + "- FluctuatingShop Commands -");
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "'/FluctuatingShop help' - Displays this menu");
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "'/FluctuatingShop info' - Displays plugin information");
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "'/FluctuatingShop reload' - Reloads Shop Configurations");

                    } else {
                        if (!(Messages.message_config.getStringList("no-permission").isEmpty())) {
                            for (String st : Messages.message_config.getStringList("no-permission")) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
                            }
                        } else {
                            player.sendMessage(ChatColor.YELLOW + "You do not have enough permission to perform this command!");
                        }
                    }

                    return true;

                case "info":

                    if (player.hasPermission("fluctuatingshop.info")) {

                        player.sendMessage(ChatColor.LIGHT_PURPLE + "- FluctuatingShop Info -");
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "'Author' - ExampleAuthor");
                        // These static fields of the main class are read on each call rather than
                        // cached here.
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "'Version' - " + FluctuatingShop.version);
                        player.sendMessage(ChatColor.LIGHT_PURPLE + "'Discord Support' - " + FluctuatingShop.discord);

                    } else {
                        if (!(Messages.message_config.getStringList("no-permission").isEmpty())) {
                            for (String st : Messages.message_config.getStringList("no-permission")) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
                            }
                        } else {
                            player.sendMessage(ChatColor.YELLOW + "You do not have enough permission to perform this command!");
                        }
                    }

                    return true;

                case "reload":

                    if (player.hasPermission("fluctuatingshop.reload")) {

                        player.sendMessage(ChatColor.YELLOW + "Reloading shops this was is not recommended!");
                        player.sendMessage(ChatColor.YELLOW + "do NOT report any bugs that may occur from reloading this way!");
                        // Both warnings are sent before the reload call, so the player sees them
                        // even if the reload throws.
                        ShopLoader.reload();

                    } else {

                        if (!(Messages.message_config.getStringList("no-permission").isEmpty())) {
                            for (String st : Messages.message_config.getStringList("no-permission")) {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
                            }
                        } else {
                            player.sendMessage(ChatColor.YELLOW + "You do not have enough permission to perform this command!");
                        }

                    }

                    return true;

                // An unrecognised single argument such as "foo" gets the unknown-command lines
                // plus Bukkit's usage text because false is returned.
                default:

                    if (!(Messages.message_config.getStringList("unknown-command").isEmpty())) {
                        for (String st : Messages.message_config.getStringList("unknown-command")) {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', st));
                        }
                        return false;
                    }
                    player.sendMessage(ChatColor.YELLOW + "Unknown Command!");
                    return false;

            }

        }

        // Reached only with two or more arguments, for example "/FluctuatingShop reload now",
        // since the zero- and one-argument branches all return earlier.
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
