/*
 * Immutable wrapper that carries one PostsListAdapter reference as binder.
 */
package com.galderix.kit.adapter;

public final class BoundAdapterHolder {
    public final PostsListAdapter binder;

    public BoundAdapterHolder(PostsListAdapter binder) {
        this.binder = binder;
    }
}
