package pribevel.fluctuatingshop;

import java.nio.file.Path;

import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Starts the stand-in server on a temporary folder, as the README's start command does; each test class runs in a JVM
 * of its own, so each enables the plug-in once.
 */
abstract class ServerTest {
    /**
     * Shared by every test of a class, so players and shops persist between tests; each test uses
     * its own player names.
     */
    @TempDir
    static Path folder;
    static StandInServer host;

    static void start(boolean vault) throws Exception {
        host = StandInServer.start(folder.toFile(), vault);
    }

    /** Runs console lines and returns what the server printed meanwhile. */
    static String run(String... lines) {
        // Output only grows, so the text from this offset on is what these lines printed.
        int from = host.getServer().output().length();
        for (String line : lines) {
            host.execute(line);
        }
        return host.getServer().output().substring(from);
    }

    static Inventory view(String player) {
        return host.getPlayer(player).getOpenInventory().getTopInventory();
    }

    static int count(String player, org.bukkit.Material material) {
        int count = 0;
        for (org.bukkit.inventory.ItemStack item : host.getPlayer(player).getInventory().getContents()) {
            // Empty slots are null.
            count += item != null && item.getType() == material ? item.getAmount() : 0;
        }
        return count;
    }

    static double balance(String player) {
        return host.getEconomy().getBalance(host.getPlayer(player));
    }
}
