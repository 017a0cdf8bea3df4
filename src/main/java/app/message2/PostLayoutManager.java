package app.message2;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager for the horizontal strips of posts, plates and pictures; kind tells which
 * list it serves.
 */
public final class PostLayoutManager extends LinearLayoutManager {
    public final int kind;

    public PostLayoutManager(int orientation, int kind, boolean reverseLayout) {
        // LinearLayoutManager does not use the context in this constructor.
        super(null, orientation, reverseLayout);
        this.kind = kind;
    }
}
