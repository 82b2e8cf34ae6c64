/*
 * Holds every recipient's parcels in memory under the recipient's UUID. The map is filled from
 * mails.yml in the plugin data folder when the object is built, and the whole file is rewritten
 * after each addMail or removeMail. getMails hands out copies, so the stored lists change only
 * through those two methods.
 */
package com.example.offlinedelivery.storage;

import com.example.offlinedelivery.OfflineDelivery;
import com.example.offlinedelivery.model.Mail;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps each recipient's parcels in arrival order in mails.yml, written on every change.
 */
public class MailStorage {

    private final OfflineDelivery plugin;
    private final File file;
    private final Map<UUID, List<Mail>> mails = new LinkedHashMap<>();

    public MailStorage(OfflineDelivery plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "mails.yml");
        load();
    }

    /** @return the recipient's parcels, oldest first */
    public List<Mail> getMails(UUID recipient) {
        // An unknown recipient gets an empty list, and the copy keeps callers from changing the
        // stored list.
        return List.copyOf(mails.getOrDefault(recipient, List.of()));
    }

    public boolean hasMails(UUID recipient) {
        return !getMails(recipient).isEmpty();
    }

    public void addMail(UUID recipient, Mail mail) {
        mails.computeIfAbsent(recipient, id -> new ArrayList<>()).add(mail);
        save();
    }

    public void removeMail(UUID recipient, UUID mailId) {
        // For an unknown recipient or mail id nothing is removed, but the file is still rewritten.
        List<Mail> list = mails.getOrDefault(recipient, new ArrayList<>());
        list.removeIf(mail -> mail.getId().equals(mailId));
        // Dropping emptied lists keeps recipients without parcels out of both the map and the
        // file.
        if (list.isEmpty()) {
            mails.remove(recipient);
        }
        save();
    }

    // One section per parcel, keyed by its id.
    @SuppressWarnings("unchecked")
    private void load() {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        for (String id : yaml.getKeys(false)) {
            UUID recipient = UUID.fromString(yaml.getString(id + ".recipient"));
            Mail mail = new Mail(UUID.fromString(id), yaml.getString(id + ".sender"), yaml.getLong(id + ".timestamp"),
                    (List<ItemStack>) yaml.getList(id + ".items"));
            mails.computeIfAbsent(recipient, key -> new ArrayList<>()).add(mail);
        }
    }

    private void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        // Recipients are written in map order and each list oldest first, so load rebuilds the
        // same per-recipient order.
        mails.forEach((recipient, list) -> list.forEach(mail -> {
            String id = mail.getId().toString();
            yaml.set(id + ".recipient", recipient.toString());
            yaml.set(id + ".sender", mail.getSenderName());
            yaml.set(id + ".timestamp", mail.getTimestamp());
            yaml.set(id + ".items", mail.getItems());
        }));
        try {
            yaml.save(file);
        } catch (IOException e) {
            // A failed write is only logged; the parcel stays in memory and is written again with
            // the next change.
            plugin.getLogger().severe("[OfflineDelivery] Could not save mails.yml: " + e.getMessage());
        }
    }
}
