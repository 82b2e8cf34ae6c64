// Stand-in for the Paper server API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Player getPlayer(UUID id) {
        return server.online.get(id);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.online.values();
    }

    // Names that joined since start, online or not
    public static OfflinePlayer getOfflinePlayerIfCached(String name) {
        return server.known.get(name.toLowerCase());
    }

    /**
     * The owner is ignored here; in Bukkit it becomes the inventory's holder.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Inventory(size, title);
    }
}
