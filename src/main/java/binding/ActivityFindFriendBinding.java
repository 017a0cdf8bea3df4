/*
 * Holds the find-friend screen's views as final fields, set once by the constructor, for the
 * screen to use directly.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Views of the find-friend screen (layout 2131558446).
 */
public final class ActivityFindFriendBinding {
    public final RelativeLayout rootLayout;
    /**
     * The same object as rootLayout, kept under both names.
     */
    public final RelativeLayout root;
    public final LinearLayout topBar;
    /**
     * Typed as a plain View, so only View methods work on it without a cast; the same goes for
     * femaleTab.
     */
    public final View maleTab;
    public final CardView cardView;
    public final ImageView backButton;
    public final ImageView menuButton;
    public final ImageView filterButton;
    public final View femaleTab;
    public final ShimmerRecyclerView recyclerView;
    public final ShapeableImageView avatarImage;
    public final TextView nameText;

    public ActivityFindFriendBinding(RelativeLayout rootLayout, LinearLayout topBar, View maleTab, CardView cardView,
            ImageView backButton, ImageView menuButton, ImageView filterButton, View femaleTab,
            ShimmerRecyclerView recyclerView, ShapeableImageView avatarImage, TextView nameText) {
        // The single root layout passed in is assigned to both root fields.
        this.rootLayout = this.root = rootLayout;
        this.topBar = topBar;
        this.maleTab = maleTab;
        this.cardView = cardView;
        this.backButton = backButton;
        this.menuButton = menuButton;
        this.filterButton = filterButton;
        this.femaleTab = femaleTab;
        this.recyclerView = recyclerView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
    }
}
