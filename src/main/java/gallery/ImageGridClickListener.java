package gallery;

import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import app.click.ViewStateRestorer;

import com.galderix.kit.adapter.PostAdapter;

import java.util.ArrayList;

/**
 * Tap on a picture of a reply's nine-grid (kind 3): opens the adapter's viewer on that picture,
 * with the reply's pictures to page through.
 */
public final class ImageGridClickListener implements ViewStateRestorer {
    public final PostAdapter adapter;
    public final ArrayList<Uri> uris;
    public final int kind;

    public ImageGridClickListener(PostAdapter adapter, ArrayList<Uri> uris, int kind) {
        this.adapter = adapter;
        this.uris = uris;
        this.kind = kind;
    }

    @Override
    public void restoreViewState(View view, SparseArray states) {
        if (adapter.dallaRa != null) {
            adapter.dallaRa.show((ImageView) view, states, uris);
        }
    }
}
