package com.galderix.kit.ui.toolbox;

import java.util.function.Predicate;

/**
 * Matches the keys that start with prefix (the remark cache drops a user's entries with it).
 * kind records the caller, as the app's other merged listeners do; every kind matches the same way.
 */
public final class KeyPrefixFilter implements Predicate<String> {
    public final int kind;
    public final String prefix;

    public KeyPrefixFilter(int kind, String prefix) {
        this.kind = kind;
        this.prefix = prefix;
    }

    @Override
    public boolean test(String key) {
        return key.startsWith(prefix);
    }
}
