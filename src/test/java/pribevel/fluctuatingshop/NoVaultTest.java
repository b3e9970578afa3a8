/*
 * Starts the server without the Vault economy and checks that the plug-in disables itself before
 * doing its work. The severe message must be printed, the plug-in must be disabled, no command
 * executor or click or join listener may be set, and shop.yml must not be saved.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.Test;

class NoVaultTest extends ServerTest {
    @Test
    void without_vault_the_plugin_is_disabled_and_registers_nothing() throws Exception {
        // start is called inside the test because the behaviour under test is the start itself.
        start(false);
        assertTrue(host.getServer().output().contains("[SEVERE] [FluctuatingShop] - Disabled due to no Vault dependency found!"));
        assertFalse(FluctuatingShop.getInstance().isEnabled());
        assertNull(FluctuatingShop.getInstance().getCommand("shop").getExecutor());
        assertNull(FluctuatingShop.getInstance().getCommand("fluctuatingshop").getExecutor());
        assertTrue(InventoryClickEvent.getHandlerList().getRegisteredListeners().isEmpty());
        assertTrue(PlayerJoinEvent.getHandlerList().getRegisteredListeners().isEmpty());
        assertFalse(folder.resolve("plugins/FluctuatingShop/shop.yml").toFile().exists());
    }
}
