/*
 * Stand-in for a Minecraft server with an economy plug-in: it loads plugin.yml from the classpath, enables the plug-in
 * on a server folder, and passes players' joins, commands and clicks to it from its console, one command a line.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    private static final Logger minecraft_logger = Logger.getLogger("Minecraft");
    private final Server server = new Server();
    private final MemoryEconomy economy = new MemoryEconomy();
    private final Map<String, Player> players = new HashMap<>();
    /** A command block, neither the console nor a player. */
    private final CommandSender command_block = new CommandSender() {
        public void sendMessage(String message) {
            server.print("[block] " + message);
        }

        public boolean hasPermission(String node) {
            return true;
        }

        public String getName() {
            return "@";
        }
    };

    /** Arguments: the server folder (default "server") and --no-vault. */
    public static void main(String[] args) throws Exception {
        List<String> options = Arrays.asList(args);
        String folder = options.stream().filter(option -> !option.startsWith("--")).findFirst().orElse("server");
        StandInServer host = start(new File(folder), !options.contains("--no-vault"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                host.execute(line);
            } catch (RuntimeException e) {
                host.server.print("Error: " + e);
            }
        }
        for (JavaPlugin plugin : host.server.getPluginManager().getPlugins()) {
            host.server.getPluginManager().disablePlugin(plugin);
        }
    }

    /** Registers Vault with an in-memory economy unless vault is false, then loads and enables the plug-in that plugin.yml names. */
    public static StandInServer start(File folder, boolean vault) throws ReflectiveOperationException {
        StandInServer host = new StandInServer();
        Bukkit.setServer(host.server);
        if (minecraft_logger.getHandlers().length == 0) {
            minecraft_logger.setUseParentHandlers(false);
            minecraft_logger.addHandler(new Handler() {
                public void publish(LogRecord record) {
                    Bukkit.getServer().print("[" + record.getLevel() + "] " + record.getMessage());
                }

                public void flush() {
                }

                public void close() {
                }
            });
        }
        if (vault) {
            JavaPlugin vault_plugin = new JavaPlugin() {
            };
            vault_plugin.init(host.server, new File(folder, "plugins/Vault"), Map.of("name", "Vault"));
            host.server.getPluginManager().addPlugin(vault_plugin);
            host.server.getPluginManager().enablePlugin(vault_plugin);
            host.server.getServicesManager().register(Economy.class, host.economy);
        }
        Map<?, ?> description = new Yaml().load(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        if (description.get("permissions") instanceof Map) {
            for (Map.Entry<?, ?> permission : ((Map<?, ?>) description.get("permissions")).entrySet()) {
                Object default_value = ((Map<?, ?>) permission.getValue()).get("default");
                host.server.getPluginManager().addPermission(permission.getKey().toString(), String.valueOf(default_value));
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(host.server, new File(folder, "plugins/" + description.get("name")), description);
        host.server.getPluginManager().addPlugin(plugin);
        host.server.getPluginManager().enablePlugin(plugin);
        return host;
    }

    public Server getServer() {
        return server;
    }

    public MemoryEconomy getEconomy() {
        return economy;
    }

    public Player getPlayer(String name) {
        if (!players.containsKey(name)) {
            throw new IllegalArgumentException("No player " + name + " has joined");
        }
        return players.get(name);
    }

    /** Runs one console command; see the README for the list. */
    public void execute(String line) throws NumberFormatException {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join":
                Player player = new Player(words[1], words.length > 2 && words[2].equalsIgnoreCase("op"));
                players.put(words[1], player);
                server.print(words[1] + " joined the game");
                server.getPluginManager().callEvent(new PlayerJoinEvent(player));
                break;
            case "money":
                economy.setBalance(getPlayer(words[1]).getName(), Double.parseDouble(words[2]));
                break;
            case "give":
                getPlayer(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
                break;
            case "perm":
                getPlayer(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                break;
            case "cmd":
                CommandSender sender = words[1].equalsIgnoreCase("console") ? server.getConsoleSender()
                        : words[1].equalsIgnoreCase("block") ? command_block : getPlayer(words[1]);
                command(sender, words[2], Arrays.copyOfRange(words, 3, words.length));
                break;
            case "click":
                click(getPlayer(words[1]), Integer.parseInt(words[2]), words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT);
                break;
            case "drag":
                InventoryDragEvent drag = new InventoryDragEvent(getPlayer(words[1]));
                server.getPluginManager().callEvent(drag);
                server.print("drag " + words[2] + (drag.isCancelled() ? ": cancelled" : ": went through"));
                break;
            case "show":
                show(getPlayer(words[1]));
                break;
            case "wait":
                try {
                    // Scheduled tasks advance only here, one tick per 50 ms slept, unlike a real
                    // server, which ticks on its own 20 times a second.
                    for (long tick = Long.parseLong(words[1]); tick > 0; tick--) {
                        Thread.sleep(50);
                        server.tick();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                break;
            case "":
                break;
            default:
                server.print("Unknown console command " + words[0] + ": join, money, give, perm, cmd, click, drag, show, wait, stop");
        }
    }

    private void command(CommandSender sender, String label, String[] args) {
        // Only the command names that plugin.yml declares are found, and the first plug-in in load
        // order wins; a real server also resolves aliases and plugin:name labels.
        label = label.startsWith("/") ? label.substring(1) : label;
        for (JavaPlugin plugin : server.getPluginManager().getPlugins()) {
            Command command = plugin.getCommand(label);
            if (command != null) {
                command.execute(sender, label, args);
                return;
            }
        }
        sender.sendMessage("Unknown command /" + label);
    }

    /** Slots count the open view's top inventory first, then the player's 36; a click that is not cancelled takes the stack out. */
    private void click(Player player, int slot, ClickType type) {
        Inventory top = player.getOpenInventory().getTopInventory();
        Inventory inventory = slot < top.getSize() ? top : player.getInventory();
        // With a 27-slot menu open, click 27 reaches player slot 0 here; in Minecraft the slots
        // after the top are the player's 9 to 35, then the hotbar 0 to 8.
        int index = slot < top.getSize() ? slot : slot - top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(player, inventory.getItem(index), type);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            // Any click that goes through just empties the slot, whatever its type; in Minecraft a
            // left click lifts the stack onto the cursor and a shift click moves it.
            inventory.setItem(index, null);
        }
        server.print("click " + slot + " " + type + (event.isCancelled() ? ": cancelled" : ": went through"));
    }

    private void show(Player player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        server.print("view: " + top.getTitle());
        print_slots(top, 0);
        server.print("inventory of " + player.getName() + ":");
        print_slots(player.getInventory(), top.getSize());
        server.print("balance: " + String.format("%.2f", economy.getBalance(player)));
    }

    private void print_slots(Inventory inventory, int first_slot) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                server.print("  " + (first_slot + i) + ": " + item.getType() + " x" + item.getAmount()
                        + (meta.getDisplayName() != null ? " \"" + meta.getDisplayName() + "\"" : "")
                        + (meta.getLore() != null ? " " + meta.getLore() : ""));
            }
        }
    }
}
