package com.example.offlinedelivery;

import com.example.offlinedelivery.commands.PostaCommand;
import com.example.offlinedelivery.commands.SendItemCommand;
import com.example.offlinedelivery.gui.GuiListener;
import com.example.offlinedelivery.storage.MailStorage;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for OfflineDelivery.
 */
public final class OfflineDelivery extends JavaPlugin implements Listener {

    private MailStorage mailStorage;
    private GuiListener guiListener;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when none exists yet, so getMessage finds its message
        // keys on first start.
        saveDefaultConfig();

        mailStorage = new MailStorage(this);

        // Register /posta command
        PostaCommand postaCommand = new PostaCommand(this);
        // getCommand returns null for a command not declared in plugin.yml, so both commands used
        // here must be declared there.
        getCommand("posta").setExecutor(postaCommand);

        // Register /senditem command
        SendItemCommand sendItemCommand = new SendItemCommand(this);
        getCommand("senditem").setExecutor(sendItemCommand);
        getCommand("senditem").setTabCompleter(sendItemCommand);

        // Register events
        getServer().getPluginManager().registerEvents(this, this);

        // Create and register the GUI listener
        guiListener = new GuiListener(this);
        getServer().getPluginManager().registerEvents(guiListener, this);

        getLogger().info("[OfflineDelivery] Plugin enabled successfully.");
    }

    @Override
    public void onDisable() {
        getLogger().info("[OfflineDelivery] Plugin disabled.");
    }

    /** @return MailStorage instance */
    public MailStorage getMailStorage() {
        return mailStorage;
    }

    /** @return GuiListener instance */
    public GuiListener getGuiListener() {
        return guiListener;
    }

    /**
     * Returns a Component message based on key from config.yml.
     * Translates & color codes to formatted Components.
     *
     * @param key          message key (e.g. "mail-sent")
     * @param replacements pairs of placeholder and replacement value (e.g. "%player%", "Steve")
     * @return Component with color codes applied
     */
    public Component getMessage(String key, String... replacements) {
        // A missing key yields an empty string, so the player then sees only the prefix.
        String raw = getConfig().getString("messages." + key, "");
        String prefix = getConfig().getString("messages.prefix", "");
        String combined = prefix + raw;

        // Apply placeholder replacements (e.g. %player% -> Steve)
        // replacements are in pairs: [placeholder, value, placeholder, value, ...]
        int i = 0;
        // Pairs are applied in order over prefix plus message. An odd trailing element has no
        // value and is ignored. Example: ("mail-sent", "%player%", "Steve") turns "Sent to
        // %player%" into "Sent to Steve".
        while (i < replacements.length - 1) {
            combined = combined.replace(replacements[i], replacements[i + 1]);
            i += 2;
        }

        // Replacement runs before deserializing, so & codes inside replacement values are
        // formatted too.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(combined);
    }

    /**
     * On player join - notify if they have unread mail.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Mail that arrived while offline is announced here. Online recipients are told when it is
        // sent.
        if (mailStorage.hasMails(player.getUniqueId())) {
            player.sendMessage(getMessage("new-mail"));
        }
    }
}
