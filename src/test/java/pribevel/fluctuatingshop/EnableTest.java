/*
 * Checks what enabling does on a data folder prepared in advance. The default files must be saved
 * without overwriting an edited messages.yml. Each shop file must be reported with its own load
 * status, and a click listener and both command executors must be registered. An unknown
 * subcommand then has to answer with the edited message, which shows that messages come from the
 * file on disk.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EnableTest extends ServerTest {
    static Path data;

    @BeforeAll
    static void start_with_own_files() throws Exception {
        data = folder.resolve("plugins/FluctuatingShop");
        Files.createDirectories(data.resolve("shops"));
        Files.writeString(data.resolve("messages.yml"), "unknown-command: ['edited']\n");
        // A shop with enabled false must be reported as Disabled, not as failing to load.
        Files.writeString(data.resolve("shops/off.yml"), "type: BASIC\nenabled: false\n");
        // untyped.yml has no type and weekly.yml an unsupported one; both must be reported as
        // Unable to load.
        Files.writeString(data.resolve("shops/untyped.yml"), "gui: {}\n");
        Files.writeString(data.resolve("shops/weekly.yml"), "type: WEEKLY\n");
        start(true);
    }

    @Test
    void enable_saves_files_loads_shops_and_registers() throws Exception {
        for (String file : new String[] {"config.yml", "shop.yml", "shops/armor.yml", "shops/blocks.yml", "shops/daily.yml",
                "shops/dyes.yml", "shops/misc.yml", "shops/mob_drops.yml", "shops/tools.yml", "shops/villager.yml", "shops/weapons.yml"}) {
            assertTrue(new File(data.toFile(), file).exists(), file);
        }
        // Unchanged content proves the default messages.yml was not written over the existing one.
        assertEquals("unknown-command: ['edited']\n", Files.readString(data.resolve("messages.yml")));
        String output = host.getServer().output();
        assertTrue(output.contains("Main Shop Menu: §aLoaded Successfully"));
        assertTrue(output.contains("blocks.yml: §aLoaded") && output.contains("daily.yml: §aLoaded"));
        assertTrue(output.contains("off.yml: §cDisabled"));
        assertTrue(output.contains("untyped.yml: §cUnable to load") && output.contains("weekly.yml: §cUnable to load"));
        // A listener on InventoryClickEvent shows that registration happened.
        assertFalse(InventoryClickEvent.getHandlerList().getRegisteredListeners().isEmpty());
        assertNotNull(FluctuatingShop.getInstance().getCommand("shop").getExecutor());
        assertNotNull(FluctuatingShop.getInstance().getCommand("fluctuatingshop").getExecutor());
        // "x" is no subcommand, so the unknown-command text from the edited file is sent to amy.
        assertTrue(run("join amy", "cmd amy fluctuatingshop x").contains("[amy] edited"));
    }
}
