// Stand-in for the Paper server API.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent {

    private final InventoryView view;
    private boolean cancelled;

    public InventoryDragEvent(InventoryView view) {
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stores the flag only; Paper blocks the drag.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
