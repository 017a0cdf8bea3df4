/*
 * Ends an avatar's slide animation in a stacked avatar row by moving the animated offset into the
 * layout: the translation is cleared and the left margin is set from the avatar's index.
 */
package app.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import com.galderix.kit.widget.AvatarStackView;

public final class AvatarStackAnimListener extends AnimatorListenerAdapter {
    public final int index;
    public final View avatarView;
    public final AvatarStackView stackView;

    public AvatarStackAnimListener(AvatarStackView stackView, View avatarView, int index) {
        this.stackView = stackView;
        this.avatarView = avatarView;
        this.index = index;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        View av = this.avatarView;
        av.setTranslationX(0.0f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) av.getLayoutParams();
        // Index 3 with an avatarOffset of 20 gives a margin of 40, and index 0 gives a negative
        // margin. The cast requires the view to sit in a FrameLayout.
        params.leftMargin = (index - 1) * stackView.avatarOffset;
        av.setLayoutParams(params);
    }
}
