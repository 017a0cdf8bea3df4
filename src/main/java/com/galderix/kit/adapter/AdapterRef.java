/*
 * Wraps one final reference to a CommentListAdapter, set once at construction.
 */
package com.galderix.kit.adapter;

public final class AdapterRef {
    public final CommentListAdapter adapter;

    public AdapterRef(CommentListAdapter adapter) {
        this.adapter = adapter;
    }
}
