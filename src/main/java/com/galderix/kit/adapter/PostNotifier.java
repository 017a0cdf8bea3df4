/*
 * Runnable that tells every live PostsListAdapter in activeAdapters to remove the post whose id
 * equals type, and prunes references whose adapter has been garbage-collected.
 */
package com.galderix.kit.adapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PostNotifier implements Runnable {
    public final int type;

    public PostNotifier(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        int tid = this.type;
        List<WeakReference<PostsListAdapter>> toRemove = new ArrayList<>();
        // Locking the shared list keeps other code that synchronizes on it from changing it
        // mid-loop. Dead references are gathered first and removed after the loop, because
        // removing during the for-each would throw ConcurrentModificationException.
        synchronized (PostsListAdapter.activeAdapters) {
            for (WeakReference<PostsListAdapter> ref : PostsListAdapter.activeAdapters) {
                PostsListAdapter adapter = ref.get();
                if (adapter == null) {
                    toRemove.add(ref);
                } else {
                    adapter.removePostById(tid);
                }
            }
            if (!toRemove.isEmpty()) {
                PostsListAdapter.activeAdapters.removeAll(toRemove);
            }
        }
    }
}
