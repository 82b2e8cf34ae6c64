package com.example.offlinedelivery.gui;

import com.example.offlinedelivery.OfflineDelivery;
import com.example.offlinedelivery.model.Mail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Central listener for all GUI click and close events.
 * Handles both MailboxGui and SendGui interactions.
 */
public class GuiListener implements Listener {

    private final OfflineDelivery plugin;
    private final MailboxGui mailboxGui;
    private final SendGui sendGui;

    public GuiListener(OfflineDelivery plugin) {
        this.plugin = plugin;
        this.mailboxGui = new MailboxGui(plugin);
        this.sendGui = new SendGui(plugin);
    }

    public MailboxGui getMailboxGui() {
        return mailboxGui;
    }

    public SendGui getSendGui() {
        return sendGui;
    }

    // ----------------------------------------------------------------
    // Click handler
    // ----------------------------------------------------------------

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // GUIs are recognized only by their plain title text. Colors don't matter, but any
        // inventory whose title starts with one of these prefixes gets this handling.
        String title = plainTitle(event.getView().title());

        if (title.startsWith(MailboxGui.TITLE_PREFIX)) {
            handleMailboxClick(event, player);
        } else if (title.startsWith(SendGui.TITLE_PREFIX)) {
            handleSendGuiClick(event, player);
        }
    }

    // Drags in the mailbox are cancelled like its clicks, so no item is left in it and lost.
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (plainTitle(event.getView().title()).startsWith(MailboxGui.TITLE_PREFIX)) event.setCancelled(true);
    }

    // ----------------------------------------------------------------
    // Close handler (for SendGui - return items if not confirmed)
    // ----------------------------------------------------------------

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;

        String title = plainTitle(event.getView().title());

        if (title.startsWith(MailboxGui.TITLE_PREFIX)) {
            mailboxGui.clearSlotMap(player.getUniqueId());
        } else if (title.startsWith(SendGui.TITLE_PREFIX)) {
            handleSendGuiClose(event, player);
        }
    }

    // ----------------------------------------------------------------
    // MailboxGui: click -> claim mail
    // ----------------------------------------------------------------

    private void handleMailboxClick(InventoryClickEvent event, Player player) {
        // Cancelling first, for every click type, keeps items from moving into or out of the
        // mailbox. This includes shift-clicks from the player's own inventory.
        event.setCancelled(true);

        if (event.getClick() == null) return;
        if (event.getClick() != ClickType.LEFT) return;

        int slot = event.getRawSlot();
        // Raw slots at or past the top size belong to the player's inventory. Negative ones are
        // clicks outside the window.
        if (slot < 0 || slot >= event.getView().getTopInventory().getSize()) return;

        UUID mailId = mailboxGui.getMailIdForSlot(player.getUniqueId(), slot);
        // Slots without a mail, such as the empty notice, map to null.
        if (mailId == null) return;

        // Find mail in storage
        claimMail(player, mailId);
    }

    private void claimMail(Player player, UUID mailId) {
        // Find the corresponding Mail object
        List<Mail> mails = plugin.getMailStorage().getMails(player.getUniqueId());
        // The mail is looked up fresh in storage rather than trusted from the icon. If it is gone,
        // the mailbox is reopened to show the current state.
        Mail target = null;
        for (Mail m : mails) {
            if (m.getId().equals(mailId)) {
                target = m;
                break;
            }
        }

        if (target == null) {
            mailboxGui.open(player);
            return;
        }

        // Check available inventory space
        if (!hasSpaceFor(player, target.getItems())) {
            player.sendMessage(plugin.getMessage("mail-no-space"));
            return;
        }

        // Give items to the player
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(
                target.getItems().stream().map(ItemStack::clone).toArray(ItemStack[]::new)
        );

        if (!leftover.isEmpty()) {
            // There are still leftover items - should not happen after the space check,
            // but just in case
            for (ItemStack s : leftover.values()) {
                player.getInventory().removeItem(s);
            }
            player.sendMessage(plugin.getMessage("mail-no-space"));
            return;
        }

        // Remove mail from storage
        plugin.getMailStorage().removeMail(player.getUniqueId(), mailId);
        // Removal from storage happens only after every item went in, so a claim that stops early
        // leaves the mail stored.
        player.sendMessage(plugin.getMessage("mail-claimed"));

        // Refresh mailbox GUI
        mailboxGui.open(player);
    }

    /**
     * Checks whether the player has enough space in their inventory
     * for all the specified items (including stackable combinations).
     */
    private boolean hasSpaceFor(Player player, List<ItemStack> items) {
        // Create a deep copy of the player's inventory to simulate adding
        ItemStack[] contentsCopy = new ItemStack[player.getInventory().getStorageContents().length];
        // The simulation works on clones, so the real inventory is untouched. getStorageContents
        // covers the main slots only, not armor or off-hand.
        ItemStack[] original = player.getInventory().getStorageContents();
        for (int i = 0; i < original.length; i++) {
            contentsCopy[i] = original[i] == null ? null : original[i].clone();
        }

        // Simulate adding each item
        for (ItemStack item : items) {
            // Items are simulated cumulatively: each one sees the slots that earlier items already
            // filled. An empty list returns true.
            ItemStack toAdd = item.clone();

            // First try stacking with existing stacks
            for (int i = 0; i < contentsCopy.length && toAdd.getAmount() > 0; i++) {
                ItemStack slot = contentsCopy[i];
                if (slot == null || slot.getType() == Material.AIR) continue;
                if (slot.isSimilar(toAdd)) {
                    // Partial stacks are topped up first. Example: 70 cobblestone next to a stack
                    // of 60 moves 4 here, leaving 66 for empty slots.
                    int maxStack = slot.getMaxStackSize();
                    int space = maxStack - slot.getAmount();
                    if (space > 0) {
                        int toMove = Math.min(space, toAdd.getAmount());
                        slot.setAmount(slot.getAmount() + toMove);
                        toAdd.setAmount(toAdd.getAmount() - toMove);
                    }
                }
            }

            // Then try placing in empty slots
            for (int i = 0; i < contentsCopy.length && toAdd.getAmount() > 0; i++) {
                ItemStack slot = contentsCopy[i];
                if (slot == null || slot.getType() == Material.AIR) {
                    int maxStack = toAdd.getMaxStackSize();
                    // Each empty slot takes at most one full stack, so the remaining 66 become 64
                    // in one slot and 2 in the next.
                    int toPlace = Math.min(maxStack, toAdd.getAmount());
                    ItemStack placed = toAdd.clone();
                    placed.setAmount(toPlace);
                    contentsCopy[i] = placed;
                    toAdd.setAmount(toAdd.getAmount() - toPlace);
                }
            }

            // Fails as soon as one item cannot fit completely.
            if (toAdd.getAmount() > 0) return false; // not enough space
        }
        return true;
    }

    // ----------------------------------------------------------------
    // SendGui: click handling
    // ----------------------------------------------------------------

    private void handleSendGuiClick(InventoryClickEvent event, Player player) {
        Inventory top = event.getView().getTopInventory();
        int size = top.getSize();
        // The bottom row of the top inventory holds the buttons. Everything above it is the parcel
        // area.
        int controlRowStart = size - 9;

        // Only the control row is locked. Clicks in the player's inventory and in the parcel area
        // stay uncancelled, so items can be moved in and out.
        int rawSlot = event.getRawSlot();

        // Is click in top inventory?
        if (rawSlot >= size) {
            // Click in player's own inventory - allow normal behavior
            return;
        }

        // Is click in control row (bottom row of top inventory)?
        if (rawSlot >= controlRowStart) {
            event.setCancelled(true);

            int offsetInRow = rawSlot - controlRowStart;

            // Offset 4 is the middle (confirm) button and 8 the rightmost (cancel). Cancel only
            // closes the GUI, and the close handler returns the items.
            if (offsetInRow == 4) {
                // Confirm button (middle)
                handleConfirm(player, top, controlRowStart);
            } else if (offsetInRow == 8) {
                // Cancel button (rightmost) - close GUI, return items
                player.closeInventory();
            }
            // Other slots in bottom row -> cancelled, do nothing
            return;
        }

        // Click in top (item) area -> normal insert/remove behavior
        // No cancel - player can insert/remove items
    }

    private void handleConfirm(Player player, Inventory top, int controlRowStart) {
        // Collect all items from the top inventory (excluding control row)
        List<ItemStack> itemsToSend = new ArrayList<>();
        // Items are cloned because their slots are cleared below.
        for (int i = 0; i < controlRowStart; i++) {
            ItemStack item = top.getItem(i);
            if (item != null && item.getType() != Material.AIR) {
                itemsToSend.add(item.clone());
            }
        }

        // An empty parcel sends nothing and leaves the GUI open.
        if (itemsToSend.isEmpty()) {
            player.sendMessage(plugin.getMessage("mail-empty"));
            return;
        }

        UUID targetId = sendGui.getTarget(player.getUniqueId());
        String targetName = sendGui.getTargetName(player.getUniqueId());

        if (targetId == null) {
            player.sendMessage(Component.text("Error: target player not found.", NamedTextColor.RED));
            return;
        }

        // Create Mail and save it
        Mail mail = new Mail(UUID.randomUUID(), player.getName(), System.currentTimeMillis(), itemsToSend);
        // The mail is stored before the parcel area is cleared.
        plugin.getMailStorage().addMail(targetId, mail);

        // Clear the item area in the top inventory without returning items to sender
        for (int i = 0; i < controlRowStart; i++) {
            top.setItem(i, null);
        }

        // Must come before closeInventory, which fires the close event right away. That handler
        // then skips the return path.
        sendGui.markConfirmed(player.getUniqueId());

        player.sendMessage(plugin.getMessage("mail-sent", "%player%", targetName));

        // Notify recipient if they are online
        Player onlineTarget = Bukkit.getPlayer(targetId);
        // Bukkit.getPlayer returns null for offline players. They are told on join instead.
        if (onlineTarget != null && onlineTarget.isOnline()) {
            onlineTarget.sendMessage(plugin.getMessage("new-mail"));
        }

        player.closeInventory();
    }

    private void handleSendGuiClose(InventoryCloseEvent event, Player player) {
        // If GUI was not closed via confirmation, return items. Only a GUI that SendGui opened has a
        // target; a chest renamed to the same title has none and keeps its items.
        boolean confirmed = sendGui.isConfirmed(player.getUniqueId());

        if (!confirmed && sendGui.getTarget(player.getUniqueId()) != null) {
            // Return items from top inventory (excluding control row) to player
            Inventory top = event.getView().getTopInventory();
            // Same layout as the click handler: the last 9 slots are buttons and are never
            // returned.
            int controlRowStart = top.getSize() - 9;

            List<ItemStack> toReturn = new ArrayList<>();
            for (int i = 0; i < controlRowStart; i++) {
                ItemStack item = top.getItem(i);
                if (item != null && item.getType() != Material.AIR) {
                    toReturn.add(item);
                }
            }

            if (!toReturn.isEmpty()) {
                // addItem returns what didn't fit. That remainder is dropped at the player's feet.
                Map<Integer, ItemStack> leftover = player.getInventory().addItem(toReturn.toArray(new ItemStack[0]));
                // Drop leftover items on the ground if player's inventory is full
                if (!leftover.isEmpty()) {
                    for (ItemStack s : leftover.values()) {
                        player.getWorld().dropItemNaturally(player.getLocation(), s);
                    }
                }
                player.sendMessage(plugin.getMessage("mail-returned"));
            }
        }

        // Cleared on every close, confirmed or not, so flag and target don't carry over into the
        // next send GUI.
        sendGui.clear(player.getUniqueId());
    }

    // ----------------------------------------------------------------
    // Helpers
    // ----------------------------------------------------------------

    private String plainTitle(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
