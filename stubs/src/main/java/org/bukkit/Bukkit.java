// Stand-in for the Paper API's Bukkit: static access to the running stand-in server.
package org.bukkit;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }

    /** A chest inventory of the given size that knows its holder and title. */
    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(InventoryType.CHEST, holder, size, title);
    }
}
