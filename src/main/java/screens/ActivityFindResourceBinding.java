package screens;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.galderix.kit.base.ExpandTextView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

/**
 * Views of the find-resource screen (layout 2131558447). The post panel shown over the image
 * viewer is also read as imageActionBar, and the classification button as filterButton.
 */
public final class ActivityFindResourceBinding {
    public final RelativeLayout root;
    public final LinearLayout contentContainer;
    public final CardView detailCard;
    public final ImageView detailCloseButton;
    public final ImageView cardCloseButton;
    public final RelativeLayout contentLayout;
    public final RelativeLayout imageActionBar;
    /** The post panel over the image viewer, as the long-press handler reads it. */
    public final RelativeLayout overlayLayout;
    /**
     * The panel parts the toggle (2131362598, read as closeButton) folds, as on the post detail and
     * search screens: text scroll and type row, below the top bar with close and the toggle. The
     * layout has no separate top row or spacer views, so the top names fold the text scroll again
     * and the bottom spacer the type row.
     */
    public final View foldRowTop;
    public final View foldRowMiddle;
    public final View foldRowBottom;
    public final View foldSpacerTop;
    public final View foldSpacerBottom;
    public final View foldArrow;
    public final RelativeLayout contentFooter;
    public final ExpandTextView contentText;
    public final ScrollView contentScroll;
    public final ImageView storageButton;
    public final RelativeLayout closeButton;
    public final RelativeLayout profileLayout;
    public final ImageView filterButton;
    public final ImageView classificationButton;
    public final ImageView likeButton;
    public final LinearLayout typeLayout;
    public final LinearLayout switchTypeButton;
    public final ShapeableImageView avatarImage;
    public final TextView nameText;
    public final ImageView avatarPreviewButton;
    public final View maskView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;

    public ActivityFindResourceBinding(RelativeLayout root, LinearLayout contentContainer, CardView detailCard,
            ImageView detailCloseButton, ImageView cardCloseButton, RelativeLayout contentLayout,
            RelativeLayout contentFooter, ExpandTextView contentText, ScrollView contentScroll, ImageView storageButton,
            RelativeLayout closeButton, RelativeLayout profileLayout, ImageView filterButton, ImageView likeButton,
            LinearLayout typeLayout, LinearLayout switchTypeButton, ShapeableImageView avatarImage, TextView nameText,
            ImageView avatarPreviewButton, View maskView, TabLayout tabLayout, ViewPager viewPager) {
        this.root = root;
        this.contentContainer = contentContainer;
        this.detailCard = detailCard;
        this.detailCloseButton = detailCloseButton;
        this.cardCloseButton = cardCloseButton;
        this.contentLayout = this.imageActionBar = this.overlayLayout = contentLayout;
        this.foldRowTop = this.foldSpacerTop = this.foldRowMiddle = contentScroll;
        this.foldRowBottom = this.foldSpacerBottom = typeLayout;
        this.foldArrow = closeButton;
        this.contentFooter = contentFooter;
        this.contentText = contentText;
        this.contentScroll = contentScroll;
        this.storageButton = storageButton;
        this.closeButton = closeButton;
        this.profileLayout = profileLayout;
        this.filterButton = this.classificationButton = filterButton;
        this.likeButton = likeButton;
        this.typeLayout = typeLayout;
        this.switchTypeButton = switchTypeButton;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.avatarPreviewButton = avatarPreviewButton;
        this.maskView = maskView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
