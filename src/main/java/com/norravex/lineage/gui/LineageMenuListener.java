/*
 * Keeps the lineage menu read-only: every click in an inventory built by LineageMenu is cancelled,
 * so the copy of the item at slot 4 can't be taken out, and a click on the Close button at raw slot
 * 49 closes the menu. Clicks in any other inventory are left alone.
 */
package com.norravex.lineage.gui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class LineageMenuListener implements Listener {

    @EventHandler
    public void onMenuClick(InventoryClickEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof LineageMenu.Holder)) return;
        event.setCancelled(true);
        if (event.getRawSlot() == 49) {
            event.getWhoClicked().closeInventory();
        }
    }
}
