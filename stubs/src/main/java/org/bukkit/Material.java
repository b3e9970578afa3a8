/* Stand-in for the Bukkit API: the materials that the plug-in and its shipped files name, with their max stack sizes. */
package org.bukkit;

public enum Material {
    STONE, DIRT, OAK_LOG, GLASS, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, RED_DYE, BLUE_DYE, YELLOW_DYE,
    ROTTEN_FLESH, BONE, STRING, BOOK, PAPER, ARROW, BARRIER, CHEST,
    BLUE_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    ENDER_PEARL(16), SNOWBALL(16), EGG(16),
    IRON_HELMET(1), IRON_CHESTPLATE(1), DIAMOND_HELMET(1), IRON_PICKAXE(1), DIAMOND_PICKAXE(1),
    IRON_SWORD(1), DIAMOND_SWORD(1), BOW(1);

    private final int max_stack_size;

    Material() {
        this(64);
    }

    Material(int max_stack_size) {
        this.max_stack_size = max_stack_size;
    }

    public int getMaxStackSize() {
        return max_stack_size;
    }

    /** Null when no material has that name. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
