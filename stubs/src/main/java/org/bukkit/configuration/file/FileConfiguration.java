// Stand-in for the Paper server API. Values sit under dotted paths; item stacks are saved as their type and amount.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {

    Map<String, Object> root = new LinkedHashMap<>();

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public long getLong(String path) {
        return get(path) instanceof Number value ? value.longValue() : 0;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> value ? value : null;
    }

    // Top-level keys only, all the plug-in asks for
    public Set<String> getKeys(boolean deep) {
        return root.keySet();
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
        }
        // A null value is stored here, whereas Bukkit's set removes the key instead.
        map.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        // Missing parent folders make this fail here; Bukkit's save creates them first.
        Files.writeString(file.toPath(), new Yaml().dump(convert(root, true)));
    }

    // Turns item stacks into maps for the file, or such maps back into stacks, at any depth.
    static Object convert(Object value, boolean toFile) {
        if (value instanceof ItemStack item && toFile) {
            return Map.of("==", "ItemStack", "type", item.getType().name(), "amount", item.getAmount());
        } else if (value instanceof Map<?, ?> map && "ItemStack".equals(map.get("==")) && !toFile) {
            return new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        } else if (value instanceof Map<?, ?> map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            map.forEach((key, child) -> copy.put(String.valueOf(key), convert(child, toFile)));
            return copy;
        }
        return value instanceof List<?> list ? list.stream().map(child -> convert(child, toFile)).toList() : value;
    }
}
