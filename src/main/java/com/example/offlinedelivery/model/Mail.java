package com.example.offlinedelivery.model;

import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/**
 * A parcel waiting in a recipient's mailbox.
 */
public class Mail {

    private final UUID id;
    private final String senderName;
    private final long timestamp;
    private final List<ItemStack> items;

    public Mail(UUID id, String senderName, long timestamp, List<ItemStack> items) {
        this.id = id;
        this.senderName = senderName;
        this.timestamp = timestamp;
        this.items = items;
    }

    public UUID getId() {
        return id;
    }

    public String getSenderName() {
        return senderName;
    }

    /** @return when the parcel was sent, in epoch milliseconds */
    public long getTimestamp() {
        return timestamp;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    /** @return the total number of items across all stacks */
    public int getItemCount() {
        return items.stream().mapToInt(ItemStack::getAmount).sum();
    }
}
