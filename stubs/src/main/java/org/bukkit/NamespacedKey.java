// Stand-in for the Paper API's NamespacedKey: a namespace and a key, equal when both are.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /** A key in the plug-in's namespace, its name in lower case. */
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey("minecraft", key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamespacedKey that && namespace.equals(that.namespace) && key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
