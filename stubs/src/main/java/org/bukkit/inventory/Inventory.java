// Stand-in for the Paper API's Inventory: numbered slots of a type, with a holder and a title.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryType type, InventoryHolder holder, int size, Component title) {
        this.type = type;
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public Component title() {
        return title;
    }

    /** The stack in the slot, or null when it is empty. */
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }
}
