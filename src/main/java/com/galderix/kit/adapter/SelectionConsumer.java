package com.galderix.kit.adapter;

import java.util.ArrayList;
import java.util.function.Consumer;

// Receives a Boolean result for an image path and updates the holder if it still shows that path
public final class SelectionConsumer implements Consumer {

    public final ImageGridAdapter adapter;

    public final PhotoCardHolder holder;

    public final String path;

    public SelectionConsumer(ImageGridAdapter adapter, PhotoCardHolder holder, String path) {
        this.adapter = adapter;

        this.holder = holder;

        this.path = path;
    }

    @Override
    public final void accept(Object o) {
        // The Boolean is passed on unchanged, null included.
        Boolean value = (Boolean) o;

        ImageGridAdapter adapterRef = this.adapter;

        int position = holder.getAdapterPosition();

        // -1 means no position
        if (position != -1) {
            ArrayList itemsList = adapterRef.items;

            // A position beyond the current list does nothing, as the list may have shrunk since
            // binding.
            if (position < itemsList.size()) {
                Object item = itemsList.get(position);

                // The holder may have been rebound to another path meanwhile
                if (path.equals(item)) {
                    ImageGridAdapter.showBadge(holder, path, value);
                }
            }
        }
    }
}
