// Stand-in for the Paper API's OfflinePlayer: a player looked up by UUID, named only if the
// server has seen them.
package org.bukkit;

public class OfflinePlayer {
    private final String name;

    public OfflinePlayer(String name) {
        this.name = name;
    }

    /** The name of a player the server has seen, else null. */
    public String getName() {
        return name;
    }
}
