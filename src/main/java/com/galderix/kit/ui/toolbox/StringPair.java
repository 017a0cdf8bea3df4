/*
 * Mutable holder of two strings, both null until assigned.
 */
package com.galderix.kit.ui.toolbox;

public final class StringPair {
    public String first;

    public String second;
}
