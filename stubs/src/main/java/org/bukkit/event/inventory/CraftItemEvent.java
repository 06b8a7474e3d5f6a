// Stand-in for the Paper API's CraftItemEvent: a player takes the result of a crafting table.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;

public class CraftItemEvent extends Event {
    private final HumanEntity whoClicked;
    private final CraftingInventory inventory;

    public CraftItemEvent(HumanEntity whoClicked, CraftingInventory inventory) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
