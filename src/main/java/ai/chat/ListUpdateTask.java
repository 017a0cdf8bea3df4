package ai.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.adapter.CardViewHolder2;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.bean.Image;

/**
 * Runs on the main thread when the Live Photo check of a picker picture ends: if the row still
 * shows that picture, its live badge is bound (kind 4: strip row, kind 5: grid cell).
 */
public final class ListUpdateTask implements Runnable {
    public final ImageSelectAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final Image image;
    public final int kind;

    public ListUpdateTask(ImageSelectAdapter adapter, RecyclerView.ViewHolder holder, Image image, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.image = image;
        this.kind = kind;
    }

    @Override
    public void run() {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= adapter.images.size()
                || adapter.images.get(position) != image) {
            return;
        }
        if (kind == 4) {
            ImageSelectAdapter.bindLiveBadge((CardViewHolder2) holder, image);
        } else {
            ImageSelectAdapter.bindLiveBadgeGrid((PlateViewHolder) holder, image);
        }
    }
}
