/*
 * Holds an ItemRecord together with a string key, both fixed at construction.
 */
package com.galderix.kit.ui.toolbox;

public final class NamedPair {
    public final ItemRecord type;
    public final String key;

    public NamedPair(ItemRecord type, String key) {
        this.type = type;
        this.key = key;
    }
}
