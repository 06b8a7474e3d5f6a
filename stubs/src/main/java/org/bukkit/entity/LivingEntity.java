// Stand-in for the Paper API's LivingEntity: a named creature and the player who killed it, if any.
package org.bukkit.entity;

public class LivingEntity {
    private final String name;
    private final Player killer;

    public LivingEntity(String name, Player killer) {
        this.name = name;
        this.killer = killer;
    }

    public String getName() {
        return name;
    }

    public Player getKiller() {
        return killer;
    }
}
