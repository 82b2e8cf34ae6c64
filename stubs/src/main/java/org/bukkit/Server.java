// Stand-in for the Paper server: loads the jars in plugins/ and runs the console's actions, one a line.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final PrintStream out;
    /**
     * Players are kept only for this object's life, so a restart forgets who joined; a real server
     * keeps its name cache on disk.
     */
    final Map<String, Player> known = new HashMap<>();
    final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final File folder;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%n");
        Server server = new Server(new File("."), System.out);
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine() && server.run(in.nextLine())) {
            // until stop or the end of input
        }
        server.stop();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) {
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            Map<String, Object> yml = new Yaml().load(in);
            ((Map<String, Object>) yml.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getConstructor().newInstance();
            plugin.init(this, new File(folder, "plugins/" + yml.get("name")));
            plugins.add(plugin);
            plugin.onEnable();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    public boolean run(String line) {
        String[] words = line.split(" ");
        String[] command = line.substring(line.indexOf('/') + 1).split(" ", -1);
        String[] args = Arrays.copyOfRange(command, 1, command.length);
        try {
            if (line.equals("stop")) {
                return false;
            } else if (line.startsWith("/")) {
                commands.get(command[0]).execute(new CommandSender("CONSOLE"), command[0], args);
            } else if (words[1].startsWith("/")) {
                commands.get(command[0]).execute(online(words[0]), command[0], args);
            } else {
                Player player = words[0].equals("join") ? join(words[1]) : online(words[1]);
                switch (words[0]) {
                    // No PlayerQuitEvent is fired here, unlike a real quit; only closing the view
                    // raises an event.
                    case "quit" -> {
                        player.closeInventory();
                        online.remove(player.getUniqueId());
                    }
                    case "tab" -> out.println(commands.get(command[0]).tabComplete(player, command[0], args));
                    case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[2]),
                            Integer.parseInt(words[3])));
                    case "perm" -> player.setPermission(words[2], Boolean.parseBoolean(words[3]));
                    case "click" -> click(player, Integer.parseInt(words[2]),
                            ClickType.valueOf(words.length > 3 ? words[3] : "LEFT"));
                    case "close" -> player.closeInventory();
                    case "show" -> show(player);
                    default -> {
                    }
                }
            }
        } catch (RuntimeException e) {
            out.println("Cannot do that: " + e);
        }
        return true;
    }

    private Player join(String name) {
        Player player = known.computeIfAbsent(name.toLowerCase(), key -> new Player(name));
        online.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    private Player online(String name) {
        Player player = known.get(name.toLowerCase());
        if (player == null || !player.isOnline()) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    // A SHIFT_LEFT that no handler cancelled moves the stack to the other inventory, as in the game.
    private void click(Player player, int rawSlot, ClickType click) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, click);
        pluginManager.callEvent(event);
        Inventory top = view.getTopInventory();
        Inventory from = rawSlot < top.getSize() ? top : player.getInventory();
        int slot = from == top ? rawSlot : rawSlot - top.getSize();
        // Only an uncancelled SHIFT_LEFT changes anything here; in the game, other uncancelled
        // clicks also move items, for example by picking a stack up.
        if (!event.isCancelled() && click == ClickType.SHIFT_LEFT && from.getItem(slot) != null) {
            from.setItem(slot, (from == top ? player.getInventory() : top).addItem(from.getItem(slot)).get(0));
        }
    }

    // Prints each item under the raw slot that click takes.
    public void show(Player player) {
        InventoryView view = player.getOpenInventory();
        int size = view == null ? 0 : view.getTopInventory().getSize();
        if (view != null) {
            print(PlainTextComponentSerializer.plainText().serialize(view.title()), view.getTopInventory(), 0);
        }
        print(player.getName() + "'s items", player.getInventory(), size);
    }

    private void print(String heading, Inventory inventory, int offset) {
        out.println(heading + ":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                out.println("  " + (slot + offset) + ": " + inventory.getItem(slot));
            }
        }
    }
}
