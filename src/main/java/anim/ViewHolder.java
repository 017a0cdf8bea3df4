package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

    /** Tints the icon while it scales up and back, then gives it back its earlier tint. */
    public static void playPraise(ImageView icon, int color) {
        ColorStateList earlier = icon.getImageTintList();
        applyTint(icon, color);
        ColorStateList tint = icon.getImageTintList();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(icon, "scaleX", 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(icon, "scaleY", 1f, 1.3f, 1f));
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A rebind during the pop may have set a tint of its own; that one stays.
                if (icon.getImageTintList() == tint) {
                    icon.setImageTintList(earlier);
                }
            }
        });
        set.start();
    }
}
