// Stand-in for the Paper API's SkullMeta: a player head's meta, showing whose head it is.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public void setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
    }
}
