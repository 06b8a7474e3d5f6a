// Stand-in for the Paper API's HumanEntity: a main hand and an open inventory, printed as a person
// would see them.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    protected final PrintStream out;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openView;

    public HumanEntity(String name, PrintStream out) {
        super(name, null);
        this.out = out;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The view of the open inventory, or null when none is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Opens the inventory and prints its title, then each filled slot. */
    public InventoryView openInventory(Inventory inventory) {
        openView = new InventoryView(this, inventory);
        out.println("[" + getName() + "] opened " + Server.plain(inventory.title()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) out.println("  " + slot + " " + Server.describe(inventory.getItem(slot)));
        }
        return openView;
    }

    public void closeInventory() {
        openView = null;
        out.println("[" + getName() + "] closed the inventory");
    }
}
