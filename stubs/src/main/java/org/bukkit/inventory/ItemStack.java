// Stand-in for the Paper API's ItemStack: a material and its meta; the meta is handed out and
// taken back as a copy, as on a real server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta, a fresh one if none is set; null for air. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        if (meta != null) return meta.clone();
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.setItemMeta(meta);
        return copy;
    }
}
