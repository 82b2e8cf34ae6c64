// Stand-in for the Paper server API.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

/**
 * A concrete class here, while Paper's Inventory is an interface made through the server.
 */
public class Inventory {

    private final ItemStack[] items;
    final Component title;

    public Inventory(int size, Component title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack[] getStorageContents() {
        return items.clone();
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        return change(stacks, 1);
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        return change(stacks, -1);
    }

    // Tops up or takes from similar stacks; adding then fills empty slots. Returns what is left, by argument index.
    private HashMap<Integer, ItemStack> change(ItemStack[] stacks, int sign) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            // A null argument throws NullPointerException here, where Paper rejects it with
            // IllegalArgumentException.
            ItemStack rest = stacks[n].clone();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < items.length && rest.getAmount() > 0; i++) {
                    if (pass == 1 && sign > 0 && items[i] == null) {
                        items[i] = rest.clone();
                        items[i].setAmount(0);
                    }
                    if (rest.isSimilar(items[i])) {
                        int room = sign > 0 ? rest.getMaxStackSize() - items[i].getAmount() : items[i].getAmount();
                        int moved = Math.min(room, rest.getAmount());
                        items[i].setAmount(items[i].getAmount() + sign * moved);
                        rest.setAmount(rest.getAmount() - moved);
                        items[i] = items[i].getAmount() == 0 ? null : items[i];
                    }
                }
            }
            if (rest.getAmount() > 0) {
                leftover.put(n, rest);
            }
        }
        return leftover;
    }
}
