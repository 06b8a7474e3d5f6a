// Stand-in for the Paper API's Enchantment: a few enchantments, known by their minecraft key.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> KNOWN = new HashMap<>();

    static {
        for (String key : new String[] {"sharpness", "smite", "fire_aspect", "looting", "unbreaking",
                "mending", "efficiency", "fortune", "protection", "power", "flame", "infinity"}) {
            KNOWN.put(NamespacedKey.minecraft(key), new Enchantment(NamespacedKey.minecraft(key)));
        }
    }

    private final NamespacedKey key;

    private Enchantment(NamespacedKey key) {
        this.key = key;
    }

    /** The enchantment with this key, or null if there is none. */
    public static Enchantment getByKey(NamespacedKey key) {
        return KNOWN.get(key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
