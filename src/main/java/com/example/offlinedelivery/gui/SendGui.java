package com.example.offlinedelivery.gui;

import com.example.offlinedelivery.OfflineDelivery;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI in which a player packs a parcel for another player.
 */
public class SendGui {

    public static final String TITLE_PREFIX = "Send parcel -> ";

    private static final int SIZE = 54;

    // Per sender: the recipient's UUID and name, and whether the parcel was confirmed
    private final Map<UUID, UUID> targets = new HashMap<>();
    private final Map<UUID, String> targetNames = new HashMap<>();
    private final Set<UUID> confirmed = new HashSet<>();

    public SendGui(OfflineDelivery plugin) {
    }

    public void open(Player sender, OfflinePlayer target) {
        Inventory inv = Bukkit.createInventory(null, SIZE,
                Component.text(TITLE_PREFIX + target.getName()).color(NamedTextColor.DARK_GREEN));

        // GuiListener's layout: confirm at offset 4 and cancel at 8 of the bottom row. The filler
        // keeps shift-clicked items out of that row.
        int controlRowStart = SIZE - 9;
        for (int i = controlRowStart; i < SIZE; i++) {
            inv.setItem(i, buildButton(Material.GRAY_STAINED_GLASS_PANE, " ", NamedTextColor.GRAY));
        }
        inv.setItem(controlRowStart + 4, buildButton(Material.LIME_STAINED_GLASS_PANE, "Send parcel", NamedTextColor.GREEN));
        inv.setItem(controlRowStart + 8, buildButton(Material.RED_STAINED_GLASS_PANE, "Cancel", NamedTextColor.RED));

        sender.openInventory(inv);
        // Recorded after opening: opening over an open view fires the close handler, which clears
        // the sender's entries.
        targets.put(sender.getUniqueId(), target.getUniqueId());
        targetNames.put(sender.getUniqueId(), target.getName());
    }

    public UUID getTarget(UUID senderId) {
        return targets.get(senderId);
    }

    public String getTargetName(UUID senderId) {
        return targetNames.get(senderId);
    }

    public void markConfirmed(UUID senderId) {
        confirmed.add(senderId);
    }

    public boolean isConfirmed(UUID senderId) {
        return confirmed.contains(senderId);
    }

    /** Forgets the sender's recipient and confirmed flag (called on close). */
    public void clear(UUID senderId) {
        targets.remove(senderId);
        targetNames.remove(senderId);
        confirmed.remove(senderId);
    }

    private ItemStack buildButton(Material material, String name, NamedTextColor color) {
        ItemStack button = new ItemStack(material);
        ItemMeta meta = button.getItemMeta();
        meta.displayName(Component.text(name, color).decoration(TextDecoration.ITALIC, false));
        button.setItemMeta(meta);
        return button;
    }
}
