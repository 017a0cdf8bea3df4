package com.galderix.kit.adapter;

import java.util.List;

/**
 * Holds a title and a list of entries.
 */
public final class StringListHolder {
    public String title;
    /**
     * A raw List with no element type. Both fields are public, mutable and start null.
     */
    public List list;
}
