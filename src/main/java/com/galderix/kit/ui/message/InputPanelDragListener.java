/*
 * Lets the user resize the open emoji panel by dragging it vertically, then snaps it to a
 * collapsed or expanded height on release. A down event records the starting finger position and
 * height, movement only counts as a drag once it passes threshold pixels, and up or cancel
 * animates to whichever end height is nearer. The running animator is stored on the activity, so
 * the cancelHeightAnimation calls can stop it.
 */
package com.galderix.kit.ui.message;


import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 拖动调整表情面板高度的触摸监听（target+startY+startHeight+dragging+threshold 状态）。
 */
public final class InputPanelDragListener implements View.OnTouchListener {
    /**
     * Raw Y of the finger at the down event; deltas are measured against it in screen coordinates.
     */
    public float startY;
    /**
     * Panel height at the down event; a drag adds the finger delta to it.
     */
    public int startHeight;
    public boolean dragging;
    public final MessageActivity activity;
    public final android.view.View target;
    /**
     * Minimum finger travel in pixels before movement counts as a drag, so small taps do not
     * resize the panel.
     */
    public final int threshold;

    public InputPanelDragListener(MessageActivity activity, android.view.View target, int threshold) {
        this.activity = activity;
        this.target = target;
        this.threshold = threshold;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        MessageActivity activity = this.activity;
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE, 1 is ACTION_UP and 3 is ACTION_CANCEL.
        if (action == 0) {
            if (!activity.emojiPanelOpen) {
                // Returning false while the panel is closed or input is hidden lets the touch pass
                // to other views.
                return false;
            } else if (activity.inputHidden) {
                return false;
            } else {
                activity.cancelHeightAnimation();
                activity.dismissEmojiPopup();
                startY = event.getRawY();
                android.view.ViewGroup.LayoutParams params = this.target.getLayoutParams();
                // A layout height of zero or less, such as MATCH_PARENT or WRAP_CONTENT, is not a
                // pixel size, so the measured height is used instead.
                startHeight = params.height > 0 ? params.height : this.target.getHeight();
                dragging = false;
                // Consuming the down event is needed for the later move and up events to arrive
                // here.
                return true;
            }
        } else if (action == 2) {
            if (!dragging) {
                float deltaY = Math.abs(startY - event.getRawY());
                if (deltaY > this.threshold) {
                    dragging = true;
                } else {
                    return true;
                }
            }

            // Moving the finger up makes the delta positive and the panel taller.
            int delta = (int) (startY - event.getRawY());
            final int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
            int min = this.activity.getPanelHeight();
            int max = this.activity.getResources().getDisplayMetrics().heightPixels / 2;
            max = Math.max(max, this.activity.getPanelHeight());
            // Clamped between the panel height and half the screen, or the panel height if that is
            // larger. Example: start 600, drag up 300, half screen 1000 gives min(1000, 900) =
            // 900.
            int newHeight = Math.max(min, Math.min(max, startHeight + delta));
            MessageActivity.setViewHeight(newHeight, this.target);
            return true;
        } else if (action == 1 || action == 3) {
            if (dragging) {
                android.view.ViewGroup.LayoutParams params = activity.binding.emojiPanel.getLayoutParams();
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                int currentHeight = params.height;
                int collapsedHeight = activity.getPanelHeight();
                int halfScreen = activity.getResources().getDisplayMetrics().heightPixels / 2;
                int panelHeight = this.activity.getPanelHeight();
                int expandedHeight = Math.max(halfScreen, panelHeight);
                int span = expandedHeight - collapsedHeight;
                int threshold = span / 2;
                int diff = currentHeight - collapsedHeight;
                // Snaps to whichever end is nearer. Example: collapsed 600, expanded 1000, span
                // 400, threshold 200; a height of 820 gives diff 220 >= 200, so it expands, while
                // 780 collapses.
                int targetHeight = diff >= threshold
                        ? expandedHeight
                        : collapsedHeight;
                // Any earlier animation is cancelled first so two animators do not set the height
                // at once.
                activity.cancelHeightAnimation();
                ValueAnimator anim = ValueAnimator.ofInt(currentHeight, targetHeight);
                anim.setDuration(250);
                anim.setInterpolator(new DecelerateInterpolator());
                final android.view.View panel = activity.binding.emojiPanel;
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        MessageActivity.setViewHeight((Integer) animation.getAnimatedValue(), panel);
                    }
                });
                activity.heightAnimator = anim;
                anim.start();
            }

            // Resetting here means a tap without a drag plays no animation and the next gesture
            // starts clean.
            dragging = false;
            return true;
        } else {
            return false;
        }
    }
}
