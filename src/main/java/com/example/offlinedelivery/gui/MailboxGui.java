package com.example.offlinedelivery.gui;

import com.example.offlinedelivery.OfflineDelivery;
import com.example.offlinedelivery.model.Mail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * GUI for displaying a list of mails in a player's mailbox.
 * The player may only view and claim mail (left-click).
 */
public class MailboxGui {

    /**
     * GuiListener matches this against the plain-text title, so color and bold styling don't
     * affect recognition.
     */
    public static final String TITLE_PREFIX = "Mailbox";

    /**
     * Formats in the JVM's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    // Maps: player UUID -> (inventory slot -> mail UUID)
    private static final Map<UUID, Map<Integer, UUID>> SLOT_MAP = new WeakHashMap<>();

    private final OfflineDelivery plugin;

    public MailboxGui(OfflineDelivery plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens the mailbox GUI for a player.
     * The GUI size is calculated based on mail count (min 1 row, max 6 rows).
     */
    public void open(Player player) {
        List<Mail> mails = plugin.getMailStorage().getMails(player.getUniqueId());

        // Clamped to 9..54 and rounded up to full rows. 10 mails give 18 slots. 60 mails give 54,
        // and only the first 54 are shown.
        int size = nextMultipleOf9(Math.max(9, Math.min(54, mails.size())));
        if (mails.isEmpty()) {
            size = 9;
        }

        Inventory inv = Bukkit.createInventory(null, size,
                Component.text(TITLE_PREFIX).color(NamedTextColor.DARK_AQUA).decorate(TextDecoration.BOLD));

        Map<Integer, UUID> slotMap = new HashMap<>();
        int slot = 0;
        for (Mail mail : mails) {
            // Mails past the last slot get neither icon nor mapping until earlier ones are
            // claimed.
            if (slot >= size) break;
            inv.setItem(slot, buildMailIcon(mail));
            slotMap.put(slot, mail.getId());
            slot++;
        }

        // If empty, show a notice item
        if (mails.isEmpty()) {
            // The notice sits mid-row and has no slotMap entry, so clicking it claims nothing.
            inv.setItem(4, buildEmptyIcon());
        }

        player.openInventory(inv);
        // Replaces any earlier map for this player. The click handler turns a clicked slot into a
        // mail id through it, so it must match the icons just placed. Stored after opening, since
        // opening over an open mailbox fires the close handler, which clears the map.
        SLOT_MAP.put(player.getUniqueId(), slotMap);
    }

    /**
     * @return mail UUID stored in the specified slot for the player, or null
     */
    public UUID getMailIdForSlot(UUID playerId, int slot) {
        // Null when the player has no stored map or the slot holds no mail.
        Map<Integer, UUID> map = SLOT_MAP.get(playerId);
        if (map == null) return null;
        return map.get(slot);
    }

    /**
     * Removes the player's slot map (called on close).
     */
    public void clearSlotMap(UUID playerId) {
        SLOT_MAP.remove(playerId);
    }

    private int nextMultipleOf9(int value) {
        // Example: 10 gives ceil(1.11) = 2 rows, so 18. Exact multiples such as 9 stay unchanged.
        return (int) (Math.ceil(value / 9.0) * 9);
    }

    private ItemStack buildMailIcon(Mail mail) {
        ItemStack icon = new ItemStack(Material.CHEST);
        ItemMeta meta = icon.getItemMeta();

        // TextDecoration.ITALIC must be explicitly set to false,
        // otherwise the client renders custom item names and lore in italics.
        meta.displayName(Component.text("Parcel from " + mail.getSenderName())
                .color(NamedTextColor.GOLD)
                .decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Sender: ", NamedTextColor.GRAY)
                .append(Component.text(mail.getSenderName(), NamedTextColor.WHITE))
                .decoration(TextDecoration.ITALIC, false));

        String dateStr = DATE_FORMAT.format(new Date(mail.getTimestamp()));
        lore.add(Component.text("Date: ", NamedTextColor.GRAY)
                .append(Component.text(dateStr, NamedTextColor.WHITE))
                .decoration(TextDecoration.ITALIC, false));

        lore.add(Component.text("Item count: ", NamedTextColor.GRAY)
                .append(Component.text(String.valueOf(mail.getItemCount()), NamedTextColor.WHITE))
                .decoration(TextDecoration.ITALIC, false));

        lore.add(Component.empty());
        lore.add(Component.text("► Click to claim", NamedTextColor.GREEN)
                .decoration(TextDecoration.ITALIC, false));

        meta.lore(lore);
        icon.setItemMeta(meta);
        return icon;
    }

    private ItemStack buildEmptyIcon() {
        ItemStack icon = new ItemStack(Material.BARRIER);
        ItemMeta meta = icon.getItemMeta();
        meta.displayName(Component.text("Mailbox is empty", NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        icon.setItemMeta(meta);
        return icon;
    }
}
