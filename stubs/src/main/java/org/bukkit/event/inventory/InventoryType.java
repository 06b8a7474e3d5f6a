// Stand-in for the Paper API's InventoryType: the kinds of inventory the plug-in and server use.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, ANVIL, WORKBENCH
}
