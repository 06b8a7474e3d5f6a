// Stand-in for the Paper API's PersistentDataType: the type of a stored value.
package org.bukkit.persistence;

public final class PersistentDataType<T> {
    public static final PersistentDataType<String> STRING = new PersistentDataType<>(String.class);

    private final Class<T> complexType;

    private PersistentDataType(Class<T> complexType) {
        this.complexType = complexType;
    }

    public Class<T> getComplexType() {
        return complexType;
    }
}
