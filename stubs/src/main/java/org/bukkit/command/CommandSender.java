// Stand-in for the Paper server API. Messages are printed as [NAME] text.
package org.bukkit.command;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;

public class CommandSender {

    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(Component message) {
        Bukkit.getServer().out.println("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    /**
     * Unset nodes are granted here; Bukkit uses the node's declared default or operator status.
     */
    public boolean hasPermission(String node) {
        return permissions.getOrDefault(node, true);
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }
}
