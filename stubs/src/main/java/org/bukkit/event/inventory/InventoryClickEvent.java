// Stand-in for the Paper API's InventoryClickEvent: a player clicks a raw slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int rawSlot;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.action = action;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public InventoryAction getAction() {
        return action;
    }

    /** The stack in the clicked slot of the top inventory; null for an empty or outside slot. */
    public ItemStack getCurrentItem() {
        return rawSlot < view.getTopInventory().getSize() ? view.getTopInventory().getItem(rawSlot) : null;
    }
}
