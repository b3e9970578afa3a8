/*
 * Checks that the shop fires its buy and sell events through the plug-in manager and obeys what
 * another listener does to them. A second JavaPlugin is enabled after the shop and registers
 * OtherPluginListener. A cancelled buy must leave money and items as they were. A sale whose cost
 * was multiplied by ten must pay and report the new cost.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pribevel.fluctuatingshop.Event.FluctuatingShopBuyEvent;
import pribevel.fluctuatingshop.Event.FluctuatingShopSellEvent;

/** A second plug-in listens to the shop's events: it cancels every buy and pays ten times a sale's cost. */
class EventsTest extends ServerTest {
    public static class OtherPluginListener implements Listener {
        @EventHandler
        public void on_buy(FluctuatingShopBuyEvent event) {
            event.setCanceled(true);
        }

        @EventHandler
        public void on_sell(FluctuatingShopSellEvent event) {
            event.setCost(event.getCost() * 10);
        }
    }

    @BeforeAll
    static void start_with_other_plugin() throws Exception {
        start(true);
        // Anonymous subclass, since the test needs only an enabled plug-in that owns the listener;
        // init supplies the server, a folder and the name Other.
        JavaPlugin other = new JavaPlugin() {
        };
        other.init(host.getServer(), folder.resolve("plugins/Other").toFile(), Map.of("name", "Other"));
        host.getServer().getPluginManager().addPlugin(other);
        host.getServer().getPluginManager().enablePlugin(other);
        host.getServer().getPluginManager().registerEvents(new OtherPluginListener(), other);
    }

    @Test
    void other_plugin_cancels_a_buy_and_reprices_a_sale() {
        // Opens the stone in the blocks shop, then its confirmation menu, then confirms at slot
        // 17; the buy is cancelled, so the 100 dollars and 2 stone stay.
        run("join max", "money max 100", "give max STONE 2", "cmd max shop", "click max 10", "click max 10", "click max 17");
        assertEquals(100, host.getEconomy().getBalance(host.getPlayer("max")));
        assertEquals(2, count("max", Material.STONE));
        // Slot 9 returns to the main menu, and RIGHT opens the sell confirmation. One stone sells
        // for $1, and the listener makes it $10, so the balance goes from 100 to 110.
        assertTrue(run("click max 9", "click max 10", "click max 10 RIGHT", "click max 17").contains("[max] §aYou sold 1 STONE for $10.00"));
        assertEquals(110, balance("max"));
    }
}
