package com.galderix.kit.ui.toolbox;

/**
 * Whether a result list is scrolled to its top; MessageScrollListener keeps it current for the
 * plate-code and postal-code search lists.
 */
public final class ListTopTracker {
    public boolean atTop = true;
}
