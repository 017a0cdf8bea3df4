package anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.widget.ImageView;

/** The like icon's tint and its short "pop" when a like is given. */
public final class ViewHolder {

    private ViewHolder() {
    }

    public static void applyTint(ImageView icon, int color) {
        icon.setImageTintList(ColorStateList.valueOf(color));
    }

    /** Tints the icon and scales it up and back. */
    public static void playPraise(ImageView icon, int color) {
        applyTint(icon, color);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.3f, 1f));
        set.setDuration(300);
        set.start();
    }
}
