/*
 * Handles /posta by rejecting non-player senders and players without the mailbox permission, each
 * with a message, and otherwise opening the mailbox GUI. It always returns true, so Bukkit never
 * shows the usage text.
 */
package com.example.offlinedelivery.commands;

import com.example.offlinedelivery.OfflineDelivery;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command /posta - opens the player's mailbox GUI.
 */
public class PostaCommand implements CommandExecutor {

    private final OfflineDelivery plugin;

    public PostaCommand(OfflineDelivery plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a Player can open an inventory view, so other senders such as the console get a
        // fixed red text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("This command can only be used in-game.", NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("offlinedelivery.mailbox")) {
            player.sendMessage(plugin.getMessage("no-permission"));
            return true;
        }

        // This uses the listener's own MailboxGui, so the slot map filled here is the one its
        // click handler reads.
        plugin.getGuiListener().getMailboxGui().open(player);
        return true;
    }
}
