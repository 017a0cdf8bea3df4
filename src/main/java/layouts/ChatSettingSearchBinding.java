package layouts;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.widget.RealtimeBlurView;

/**
 * Views of the badge detail card: the blurred backdrop, the card with its back and icon images,
 * and the description, name and status lines.
 */
public final class ChatSettingSearchBinding {
    public final RelativeLayout rootLayout;
    public final RealtimeBlurView blurView;
    public final CardView cardView;
    public final ImageView backImage;
    public final ImageView iconImage;
    public final TextView descriptionView;
    public final TextView nameView;
    public final TextView statusView;

    public ChatSettingSearchBinding(RelativeLayout rootLayout, RealtimeBlurView blurView, CardView cardView,
                                    ImageView backImage, ImageView iconImage, TextView descriptionView,
                                    TextView nameView, TextView statusView) {
        this.rootLayout = rootLayout;
        this.blurView = blurView;
        this.cardView = cardView;
        this.backImage = backImage;
        this.iconImage = iconImage;
        this.descriptionView = descriptionView;
        this.nameView = nameView;
        this.statusView = statusView;
    }
}
