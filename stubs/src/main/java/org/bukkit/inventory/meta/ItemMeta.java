// Stand-in for the Paper API's ItemMeta: display name, lore, enchantments and persistent data of a
// stack; clone makes a deep copy.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    /** A copy of the lore lines, or null when there are none. */
    public List<Component> lore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void lore(List<Component> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    /**
     * Stores any level and ignores ignoreLevelRestriction, returning nothing; in Paper this
     * returns whether the meta changed and, without the flag, refuses levels outside the
     * enchantment's range.
     */
    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
