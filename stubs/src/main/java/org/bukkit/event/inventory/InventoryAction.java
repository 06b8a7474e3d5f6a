// Stand-in for the Paper API's InventoryAction: what a click does with the clicked stack.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL, MOVE_TO_OTHER_INVENTORY
}
