/*
 * Checks the shop that rotates its daily items, on a server whose shop folder is filled before
 * start. The shipped daily.yml is copied with its interval cut to 40 ticks, next to three odd shop
 * files. assert_daily_items checks the three daily slots of a page against price bounds for each
 * material. The rotation test compares page instances before and after waiting ticks, then after a
 * reload.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pribevel.fluctuatingshop.Shop.ShopLoader;
import pribevel.fluctuatingshop.util.nsk;

/**
 * daily.yml rotates every 40 ticks (2 s); weekly_daily.yml, whose name holds daily.yml's, is a plain shop with an
 * unknown material; empty_daily.yml has no daily items and low_daily.yml's buy range lies below its sell range.
 */
class DailyShopTest extends ServerTest {
    @BeforeAll
    static void start_with_short_interval() throws Exception {
        Path shops = Files.createDirectories(folder.resolve("plugins/FluctuatingShop/shops"));
        String daily = new String(DailyShopTest.class.getResourceAsStream("/shops/daily.yml").readAllBytes());
        // If the shipped text lacks "interval: 1728000" the replace changes nothing, the copy
        // keeps its long interval and the rotation assertions fail.
        Files.writeString(shops.resolve("daily.yml"), daily.replace("interval: 1728000", "interval: 40"));
        // The name contains "daily.yml", so the test below checks that this plain shop survives
        // the rotation untouched; STONEE is no material, so slot 1 must come out as a BARRIER.
        Files.writeString(shops.resolve("weekly_daily.yml"), "type: BASIC\ngui:\n  items:\n    stone:\n      item: {material: STONE, slot: 0}\n"
                + "    bad:\n      item: {material: STONEE, slot: 1}\n");
        // Shared head of the next two files: a DAILY shop whose only item is one daily-item slot
        // at 0.
        String daily_slot = "type: DAILY\ngui:\n  items:\n    first: {function: daily-item, item: {slot: 0}}\n";
        Files.writeString(shops.resolve("empty_daily.yml"), daily_slot + "daily-items: {}\n");
        Files.writeString(shops.resolve("low_daily.yml"), daily_slot + "daily-items:\n  diamond: {min-buy-price: 1, max-buy-price: 2,"
                + " min-sell-price: 5, max-sell-price: 6, item: {material: DIAMOND}}\n");
        // JUnit runs start on another thread and aborts it after 30 seconds, so a hang while
        // enabling fails this class instead of blocking the run.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> start(true));
    }

    /** Each daily-item slot holds a different daily item, its prices within their bounds and buy not below sell. */
    static void assert_daily_items(Inventory page) {
        // add returns false for a type already seen, which catches two slots showing the same
        // daily item.
        Set<Object> types = new HashSet<>();
        for (int slot : new int[] {11, 13, 15}) {
            ItemStack item = page.getItem(slot);
            assertTrue(types.add(item.getType()), "repeated " + item.getType());
            PersistentDataContainer data = item.getItemMeta().getPersistentDataContainer();
            // get returns a Double; unboxing a missing price throws NullPointerException, which
            // also fails the test.
            double buy = data.get(nsk.buy_price, PersistentDataType.DOUBLE);
            double sell = data.get(nsk.sell_price, PersistentDataType.DOUBLE);
            // Order is min buy, max buy, min sell, max sell; e.g. a DIAMOND with buy 100 and sell
            // 60 passes, one with sell 95 fails.
            double[] bounds = switch (item.getType()) {
                case DIAMOND -> new double[] {80, 120, 40, 90};
                case EMERALD -> new double[] {40, 60, 20, 50};
                case GOLD_INGOT -> new double[] {15, 25, 5, 20};
                case IRON_INGOT -> new double[] {5, 10, 2, 8};
                default -> throw new AssertionError(item.getType() + " is no daily item");
            };
            assertTrue(buy >= bounds[0] && buy <= bounds[1] && sell >= bounds[2] && sell <= bounds[3] && buy >= sell);
        }
    }

    @Test
    void daily_shop_rotates_its_own_pages_only() {
        // Both pages are taken before the wait so that identity can be compared after it.
        Inventory daily = ShopLoader.getShop("daily.yml", 1);
        Inventory blocks = ShopLoader.getShop("blocks.yml", 1);
        assert_daily_items(daily);
        // Waiting 60 ticks passes the 40-tick rotation once.
        assertTrue(run("wait 60").contains("Daily-Shop daily.yml: §aRotated"));
        // Rotation builds a new page for daily.yml, while blocks.yml must keep its very instance.
        assertNotSame(daily, ShopLoader.getShop("daily.yml", 1));
        assert_daily_items(ShopLoader.getShop("daily.yml", 1));
        assertTrue(ShopLoader.containsShop("weekly_daily.yml", 1));
        assertSame(blocks, ShopLoader.getShop("blocks.yml", 1));
        // The reload at tick 60 replaces the timer due at tick 80: one rotation, at tick 100.
        String output = run("join rex", "perm rex fluctuatingshop.reload true", "cmd rex fluctuatingshop reload", "wait 45");
        // Parts minus one counts the messages: one message splits the output into 2 parts, giving
        // 1.
        assertEquals(1, output.split("Daily-Shop daily.yml:").length - 1);
    }

    @Test
    void odd_shop_files_load() {
        assertEquals(Material.BARRIER, ShopLoader.getShop("weekly_daily.yml", 1).getItem(1).getType());
        assertEquals(Material.BARRIER, ShopLoader.getShop("empty_daily.yml", 1).getItem(0).getType());
        PersistentDataContainer data = ShopLoader.getShop("low_daily.yml", 1).getItem(0).getItemMeta().getPersistentDataContainer();
        double buy = data.get(nsk.buy_price, PersistentDataType.DOUBLE);
        // low_daily.yml's sell range lies above its buy range; the test expects buy in [1, 2) and
        // sell equal to buy.
        assertTrue(buy >= 1 && buy < 2 && data.get(nsk.sell_price, PersistentDataType.DOUBLE) == buy);
    }
}
