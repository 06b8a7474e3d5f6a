// Stand-in for the Paper API's PlayerInventory: the one main-hand slot, air when empty.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack hand = new ItemStack(Material.AIR);

    public ItemStack getItemInMainHand() {
        return hand;
    }

    public void setItemInMainHand(ItemStack item) {
        hand = item == null ? new ItemStack(Material.AIR) : item;
    }
}
