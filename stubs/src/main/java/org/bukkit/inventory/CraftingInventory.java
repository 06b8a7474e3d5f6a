// Stand-in for the Paper API's CraftingInventory: a workbench whose result is in slot 0.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    public CraftingInventory() {
        super(InventoryType.WORKBENCH, null, 10, Component.text("Crafting"));
    }

    public ItemStack getResult() {
        return getItem(0);
    }
}
