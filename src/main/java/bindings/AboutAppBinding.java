/*
 * Plain holder for the about screen's views; the fields are public and not final, so each stays
 * null until it is assigned.
 */
package bindings;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.widget.FlowLayout;

/** Views of the about screen (activity_about_app), filled in by AboutAppActivity. */
public final class AboutAppBinding {
    public RelativeLayout container;
    public FlowLayout tagsLayout;
    public ImageView logoImage;
    public ImageView bannerImage;
    public ImageView backButton;
    public RecyclerView followUsList;
    public TextView followUsTitle;
    public TextView icpText;
    public TextView versionText;
}
