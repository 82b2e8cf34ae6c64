/*
 * Runs /senditem for players: a sender who is a player, holds offlinedelivery.send and gives
 * exactly one name has that name resolved with Bukkit.getOfflinePlayerIfCached. The send GUI held
 * by the plugin's GuiListener then opens, addressed to that player. Tab completion offers online
 * players whose names start with the typed text.
 */
package com.example.offlinedelivery.commands;

import com.example.offlinedelivery.OfflineDelivery;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Command /senditem &lt;player&gt; - opens a parcel GUI addressed to a player, online or offline.
 */
public class SendItemCommand implements CommandExecutor, TabCompleter {

    private final OfflineDelivery plugin;

    public SendItemCommand(OfflineDelivery plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders are turned away before the permission check, since the GUI can only
        // open for a player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("This command can only be used in-game.", NamedTextColor.RED));
            return true;
        }

        if (!player.hasPermission("offlinedelivery.send")) {
            player.sendMessage(plugin.getMessage("no-permission"));
            return true;
        }

        // Giving no name and giving two names, as in /senditem Alex Sam, both produce the usage
        // message.
        if (args.length != 1) {
            player.sendMessage(plugin.getMessage("senditem-usage"));
            return true;
        }

        // The cache knows every name that has joined before.
        OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(args[0]);
        // This is null for an uncached name, and %player% then shows the text as it was typed.
        if (target == null) {
            player.sendMessage(plugin.getMessage("player-not-found", "%player%", args[0]));
            return true;
        }

        plugin.getGuiListener().getSendGui().open(player, target);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1) {
            return List.of();
        }
        // Matching is a case-insensitive prefix match, so s offers Steve and Sam; offline players
        // are never offered, although onCommand accepts them.
        String typed = args[0].toLowerCase();
        return Bukkit.getOnlinePlayers().stream()
                .map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(typed))
                .toList();
    }
}
