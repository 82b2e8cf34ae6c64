// Stand-in for the Paper server API. The UUID comes from the name, as on an offline-mode server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class Player extends CommandSender implements HumanEntity, OfflinePlayer {

    private final UUID id;
    private final Inventory inventory = new Inventory(36, null);
    private InventoryView view;

    public Player(String name) {
        super(name);
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(id) == this;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return new World();
    }

    public Location getLocation() {
        return new Location();
    }

    /**
     * This is null when no view is open; Bukkit then returns the player's own inventory view.
     */
    public InventoryView getOpenInventory() {
        return view;
    }

    // Closes the open view first, as the server does.
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top, this);
        // This prints the new view, which Bukkit's openInventory does not do.
        Bukkit.getServer().show(this);
        return view;
    }

    public void closeInventory() {
        InventoryView closed = view;
        view = null;
        if (closed != null) {
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }
}
