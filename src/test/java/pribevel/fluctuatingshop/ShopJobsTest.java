/*
 * Drives the shop through console lines: players join, get money and items, run commands and click
 * slots, then the test reads the open view, item counts and balances. stone_confirmation opens the
 * blocks shop, then the confirmation menu of its stone with the given click type; LEFT buys and
 * RIGHT sells. All tests share one server and one plug-in state, so each uses a player of its own.
 * Shops are looked up through ShopLoader when asserted, because a reload replaces the page
 * instances.
 */
package pribevel.fluctuatingshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pribevel.fluctuatingshop.Shop.ShopLoader;
import pribevel.fluctuatingshop.util.Inventory;
import pribevel.fluctuatingshop.util.nsk;

class ShopJobsTest extends ServerTest {
    @BeforeAll
    static void start() throws Exception {
        start(true);
    }

    /** Joins with money and opens the confirmation menu of the blocks shop's stone (slot 10 of its page 1). */
    static void stone_confirmation(String player, double money, String click) {
        // Slot 10 of the main menu opens the blocks shop, and slot 10 there is the stone, clicked
        // with the given type.
        run("join " + player, "money " + player + " " + money, "cmd " + player + " shop", "click " + player + " 10",
                "click " + player + " 10 " + click);
    }

    /**
     * A display name gives the stone item meta; sell and reduce must leave such an item alone.
     */
    static ItemStack renamed_stone() {
        ItemStack item = new ItemStack(Material.STONE, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("Named");
        item.setItemMeta(meta);
        return item;
    }

    @Test
    void shop_command() {
        run("join ann");
        run("cmd ann shop");
        // The command must open the very menu instance held by the plug-in.
        assertSame(FluctuatingShop.getInstance().shop_menu, view("ann"));
        String output = run("perm ann fluctuatingshop.shop false", "cmd ann shop");
        // The usage line follows the refusal because the executor returned false, and
        // Command.execute then sends the usage.
        assertTrue(output.contains("[ann] §cYou do not have permission to do that!\n[ann] /shop"));
        assertTrue(run("cmd ann shop x").contains("[ann] §eUnknown command!\n[ann] /shop"));
        assertTrue(run("cmd console shop").contains("Console is unable to perform this command"));
    }

    @Test
    void fluctuatingshop_command() {
        run("join ben", "join boss op");
        assertTrue(run("cmd ben fluctuatingshop help").contains("[ben] §d- FluctuatingShop Commands -"));
        assertTrue(run("cmd ben fluctuatingshop info").contains("[ben] §d'Version' - 1.1.0"));
        assertTrue(run("perm ben fluctuatingshop.info false", "cmd ben fluctuatingshop info").contains("[ben] §cYou do not have permission"));
        assertTrue(run("cmd ben fluctuatingshop reload").contains("[ben] §cYou do not have permission"));
        assertTrue(run("cmd ben fluctuatingshop").contains("[ben] §eUnknown command!\n[ben] /fluctuatingshop <help|info|reload>"));
        assertTrue(run("cmd ben fluctuatingshop help me").contains("[ben] §eUnknown command!"));
        assertTrue(run("cmd block fluctuatingshop help").contains("Console is unable to perform this command"));
        // Instances are taken before the reload so that assertNotSame proves it rebuilt them.
        org.bukkit.inventory.Inventory blocks = ShopLoader.getShop("blocks.yml", 1);
        org.bukkit.inventory.Inventory menu = FluctuatingShop.getInstance().shop_menu;
        String output = run("cmd boss fluctuatingshop reload");
        assertTrue(output.contains("blocks.yml: §aLoaded") && output.contains("Main Shop Menu: §aLoaded Successfully"));
        assertNotSame(blocks, ShopLoader.getShop("blocks.yml", 1));
        assertNotSame(menu, FluctuatingShop.getInstance().shop_menu);
    }

    @Test
    void main_menu_opens_shops_and_closes() {
        run("join cal", "cmd cal shop", "click cal 10");
        assertSame(ShopLoader.getShop("blocks.yml", 1), view("cal"));
        // Slot 22 closes the menu, leaving the player's own Crafting view.
        run("cmd cal shop", "click cal 22");
        assertEquals("Crafting", view("cal").getTitle());
        // With dyes.yml no longer loaded, its main-menu button opens nothing and the view stays on
        // Crafting.
        ShopLoader.removeShop("dyes.yml", 1);
        run("cmd cal shop", "click cal 12");
        assertEquals("Crafting", view("cal").getTitle());
    }

    @Test
    void shop_pages() {
        // Slot 26 goes to the next page; slot 18 goes to the previous one, and from page 1 back to
        // the main menu.
        run("join dan", "cmd dan shop", "click dan 10", "click dan 26");
        assertSame(ShopLoader.getShop("blocks.yml", 2), view("dan"));
        run("click dan 18");
        assertSame(ShopLoader.getShop("blocks.yml", 1), view("dan"));
        run("click dan 18");
        assertSame(FluctuatingShop.getInstance().shop_menu, view("dan"));
    }

    @Test
    void buy() {
        stone_confirmation("eve", 100, "LEFT");
        assertEquals("Confirmation Menu", view("eve").getTitle());
        // From 1, slot 16 adds 10 and slot 15 adds 1, giving 12 stone at $2 each: $24, leaving 76
        // of 100.
        String output = run("click eve 16", "click eve 15", "click eve 17");
        assertEquals(12, count("eve", Material.STONE));
        assertEquals(76, balance("eve"));
        assertTrue(output.contains("[eve] §aYou bought 12 STONE for $24.00"));
        assertTrue(output.contains("[broadcast] §7eve bought 12 STONE for $24.00"));
        // The leading newline makes the test look for the log line at the start of a line.
        assertTrue(output.contains("\n[FluctuatingShop] eve bought 12 STONE for $24.00"));
        run("click eve 9");
        assertSame(FluctuatingShop.getInstance().shop_menu, view("eve"));
    }

    @Test
    void buy_refused_without_money_or_an_empty_slot() {
        stone_confirmation("fay", 1, "LEFT");
        assertTrue(run("click fay 17").contains("[fay] §cYou do not have enough money!"));
        // Bows stack to 1, so 36 of them fill every slot the stone could go to.
        run("money fay 1000", "give fay BOW 36");
        assertTrue(run("click fay 17").contains("[fay] §cYour inventory is full!"));
        // Slot 22 opens Buy Stacks, whose slot 0 must be refused in the same way.
        assertTrue(run("click fay 22", "click fay 0").contains("[fay] §cYour inventory is full!"));
        assertEquals(0, count("fay", Material.STONE));
        assertEquals(1000, balance("fay"));
    }

    @Test
    void amount_buttons_stay_within_one_and_the_max_stack_size() {
        // The pearl is kept by reference, because the buttons change this item's amount in place.
        run("join gil", "cmd gil shop", "click gil 13", "click gil 10");
        ItemStack pearl = view("gil").getItem(13);
        // Slot 16 adds 10 and caps at the pearl's stack size: 1, 11, then 16; slot 15's +1 stays
        // at 16.
        run("click gil 16", "click gil 16");
        assertEquals(16, pearl.getAmount());
        run("click gil 15");
        assertEquals(16, pearl.getAmount());
        // Slot 11 takes 1 and slot 10 takes 10: 16, 15, 5. Another 10 clamps at 1, and a further
        // -1 stays at 1.
        run("click gil 11", "click gil 10");
        assertEquals(5, pearl.getAmount());
        run("click gil 10");
        assertEquals(1, pearl.getAmount());
        run("click gil 11");
        assertEquals(1, pearl.getAmount());
        // In the shop behind main-menu slot 9, the item in slot 10 must leave every amount and
        // stack slot empty.
        run("cmd gil shop", "click gil 9", "click gil 10");
        for (int slot : new int[] {10, 11, 15, 16, 22}) {
            assertNull(view("gil").getItem(slot));
        }
    }

    @Test
    void sell() {
        stone_confirmation("hal", 0, "RIGHT");
        // The renamed stone counts as stone but must not be sold, so 1 stone remains after the
        // sale.
        host.getPlayer("hal").getInventory().addItem(renamed_stone());
        run("give hal STONE 3");
        // A sell confirmation has no Buy Stacks button.
        assertNull(view("hal").getItem(22));
        // Starting from 1, two clicks of slot 15 make 3 stone, sold at $1 each.
        String output = run("click hal 15", "click hal 15", "click hal 17");
        assertTrue(output.contains("[hal] §aYou sold 3 STONE for $3.00"));
        assertEquals(3, balance("hal"));
        // Only the renamed stone is left, so selling 3 again is refused and nothing changes.
        assertTrue(run("click hal 17").contains("[hal] §cYou do not have enough of this item!"));
        assertEquals(1, count("hal", Material.STONE));
        assertEquals(3, balance("hal"));
    }

    @Test
    void sell_all() {
        run("join ida", "give ida STONE 70", "cmd ida shop", "click ida 10");
        host.getPlayer("ida").getInventory().addItem(renamed_stone());
        // SHIFT_RIGHT on the shop item sells every plain stone, 70 at $1 each, and skips the
        // renamed one.
        assertTrue(run("click ida 10 SHIFT_RIGHT").contains("[ida] §aYou sold 70 STONE for $70.00"));
        assertEquals(70, balance("ida"));
        assertEquals(1, count("ida", Material.STONE));
        assertTrue(run("click ida 10 SHIFT_RIGHT").contains("[ida] §cYou do not have enough of this item!"));
        assertEquals(70, balance("ida"));
        ItemStack log = view("ida").getItem(12);
        ItemMeta meta = log.getItemMeta();
        // Marking the shop's log with the no_sell key must stop both sell-all and the sell menu;
        // the logs stay and the view stays on page 1.
        meta.getPersistentDataContainer().set(nsk.no_sell, PersistentDataType.STRING, "no_sell");
        log.setItemMeta(meta);
        run("give ida OAK_LOG 5", "click ida 12 SHIFT_RIGHT", "click ida 12 RIGHT");
        assertEquals(5, count("ida", Material.OAK_LOG));
        assertEquals(70, balance("ida"));
        assertSame(ShopLoader.getShop("blocks.yml", 1), view("ida"));
    }

    @Test
    void buy_stacks() {
        stone_confirmation("jon", 1000, "LEFT");
        run("click jon 22");
        assertEquals("Buy Stacks", view("jon").getTitle());
        // Slot 2 buys three stacks, 192 stone at $2 = $384, which is 3 * 128 taken from 1000.
        String output = run("click jon 2");
        assertEquals(192, count("jon", Material.STONE));
        assertEquals(1000 - 3 * 128, balance("jon"));
        assertTrue(output.contains("[jon] §aYou bought 192 STONE for $384.00"));
        // One stack costs $128, more than the 100 the player now has.
        assertTrue(run("money jon 100", "click jon 0").contains("[jon] §cYou do not have enough money!"));
        assertEquals(192, count("jon", Material.STONE));
        // With 32 bows and three stacks of stone, too few slots remain for slot 1's purchase.
        assertTrue(run("money jon 1000", "give jon BOW 32", "click jon 1").contains("[jon] §cYour inventory is full!"));
        assertEquals(192, count("jon", Material.STONE));
        assertEquals(1000, balance("jon"));
    }

    @Test
    void menu_lock() {
        run("join kim", "give kim DIRT 5", "cmd kim shop", "click kim 10");
        // Slot 27 lies just past the 27-slot shop page, in the player's own inventory; clicks and
        // drags there are cancelled while a shop is open.
        assertTrue(run("click kim 27").contains("cancelled"));
        assertTrue(run("drag kim 27").contains("cancelled"));
        assertEquals(5, count("kim", Material.DIRT));
        host.getPlayer("kim").closeInventory();
        // Once the menu is closed, the same drag and click are not cancelled.
        assertTrue(run("drag kim 5").contains("went through"));
        assertTrue(run("click kim 5").contains("went through"));
        assertEquals(0, count("kim", Material.DIRT));
    }

    @Test
    void reduce_takes_plain_items_only_and_nothing_when_too_few() {
        run("join lee", "give lee STONE 64", "give lee STONE 10");
        Player lee = host.getPlayer("lee");
        lee.getInventory().addItem(renamed_stone());
        // 64 + 10 plain stone plus the renamed one make 75; asking for 75 must fail and take
        // nothing.
        assertFalse(Inventory.reduce(lee, Material.STONE, 75));
        assertEquals(75, count("lee", Material.STONE));
        // 74 takes every plain stone; the renamed one remains, in slot 2 after the two plain
        // stacks.
        assertTrue(Inventory.reduce(lee, Material.STONE, 74));
        assertEquals(1, count("lee", Material.STONE));
        assertTrue(lee.getInventory().getItem(2).hasItemMeta());
    }
}
