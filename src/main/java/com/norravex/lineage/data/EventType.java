/*
 * Kinds of moment an item's history can hold, each paired with a display label, an icon material
 * and a text color. LineageData stores events by constant name and parses them with valueOf, so
 * renaming a constant makes older stored records with that name fail to parse and get skipped.
 */
package com.norravex.lineage.data;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;

public enum EventType {
    CRAFTED("Crafted", Material.CRAFTING_TABLE, NamedTextColor.YELLOW),
    DISCOVERED("Discovered", Material.COMPASS, NamedTextColor.AQUA),
    OWNER("New owner", Material.PLAYER_HEAD, NamedTextColor.GREEN),
    KILL("Kill", Material.NETHERITE_SWORD, NamedTextColor.RED),
    ENCHANTED("Enchanted", Material.ENCHANTING_TABLE, NamedTextColor.LIGHT_PURPLE),
    REFORGED("Reforged", Material.ANVIL, NamedTextColor.GOLD);

    private final String label;
    private final Material icon;
    private final NamedTextColor color;

    EventType(String label, Material icon, NamedTextColor color) {
        this.label = label;
        this.icon = icon;
        this.color = color;
    }

    public String label() { return label; }
    public Material icon() { return icon; }
    public NamedTextColor color() { return color; }
}
