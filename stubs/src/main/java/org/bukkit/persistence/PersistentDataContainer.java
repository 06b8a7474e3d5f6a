// Stand-in for the Paper API's PersistentDataContainer: tagged values kept on an item's meta.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    /** The value under the key, or null when there is none. */
    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        return type.getComplexType().cast(values.get(key));
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key, value);
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
