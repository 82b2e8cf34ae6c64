// Stand-in for the Paper server API.
package org.bukkit;

/**
 * Other game materials are missing here, so calling valueOf with their names throws.
 */
public enum Material {
    AIR, DIRT, DIAMOND, CHEST, BARRIER, GRAY_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    ENDER_PEARL(16);

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
