package com.galderix.kit.ui.toolbox;

import java.io.Serializable;
import java.util.HashSet;
import java.util.function.Predicate;

/**
 * Modes 0 and 1 keep items whose name is not in the exclusion set;
 * any other mode keeps strings starting with the given prefix.
 */
public final class ItemFilter implements Predicate {
    public final int mode;
    public final Serializable exclusions;

    public ItemFilter(int mode, Serializable exclusions) {
        this.mode = mode;
        this.exclusions = exclusions;
    }

    @Override
    public final boolean test(Object obj) {
        // Modes 0 and 1 cast exclusions to HashSet and the default mode casts it to String; a mode
        // paired with the wrong argument type throws ClassCastException.
        switch (this.mode) {
            case 0:
                CachedImage image = (CachedImage) obj;
                String label = image.name;
                return !((HashSet) this.exclusions).contains(label);
            case 1:
                MediaItem media = (MediaItem) obj;
                String size = media.label;
                return !((HashSet) this.exclusions).contains(size);
            default:
                // A null obj throws NullPointerException here.
                String s = (String) obj;
                return s.startsWith((String) this.exclusions);
        }
    }
}
