// Stand-in for the Paper server API.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.getServer().out.println("Dropped " + item);
    }
}
