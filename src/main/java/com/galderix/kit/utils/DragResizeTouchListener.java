/*
 * Lets the user drag a sheet's top edge to change its height, then animates it to one of two rest
 * heights. ACTION_DOWN stops any running size animation and records the touch start. ACTION_MOVE
 * resizes only after the finger has moved past slop. ACTION_UP or ACTION_CANCEL snaps to the
 * minimum or maximum height with a 200 ms decelerating animator. The animator is kept in
 * container.sizeAnimator so the next touch can cancel it.
 */
package com.galderix.kit.utils;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.dispatch.DragUpdateListener;

/**
 * 拖动面板顶部调整面板高度；松手后按是否越过中点，带缓动回到最小高度或展开到最大高度。
 *
 * <p>跨越过程用 {@link ValueAnimator} 缓动而非直接跳段。</p>
 */
public final class DragResizeTouchListener implements View.OnTouchListener {
    public final EmojiSheetHelper container;
    /**
     * Vertical distance in pixels before a drag starts; movement up to and including it counts as
     * none.
     */
    public final int slop;

    public float startY;
    public int startHeight;
    public boolean dragging;

    public DragResizeTouchListener(EmojiSheetHelper container, int slop) {
        this.container = container;
        this.slop = slop;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (container.sizeAnimator != null) {
                    container.sizeAnimator.cancel();
                    container.sizeAnimator = null;
                }
                container.dismissPopup();
                // Raw screen Y is used so the reading does not shift as the sheet moves under the
                // finger.
                startY = event.getRawY();
                startHeight = container.sheetView.getLayoutParams().height;
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    if (Math.abs(startY - event.getRawY()) <= slop) {
                        return true;
                    }
                    dragging = true;
                }
                // The upper bound is the largest of the sheet height, the collapsed height and
                // half the screen height, so it is never below the lower bound used next.
                int max = Math.max(
                        Math.max(container.getSheetHeight(), container.collapsedHeight),
                        container.activity.getResources().getDisplayMetrics().heightPixels / 2
                );
                // Moving the finger up lowers rawY and grows the sheet. A start height of 600 at Y
                // 1000 with the finger at 900 gives 700, which is then clamped between
                // getSheetHeight() and max.
                int newHeight = Math.max(
                        container.getSheetHeight(),
                        Math.min(max, startHeight + (int) (startY - event.getRawY()))
                );
                ViewGroup.LayoutParams lp = container.sheetView.getLayoutParams();
                lp.height = newHeight;
                container.sheetView.setLayoutParams(lp);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // A tap that never passed slop starts no animation and leaves the height as it
                // was.
                if (dragging) {
                    int finalHeight = container.sheetView.getLayoutParams().height;
                    int half = container.activity.getResources().getDisplayMetrics().heightPixels / 2;
                    int activityHeight = Math.max(
                            container.getSheetHeight(),
                            Math.max(container.collapsedHeight, half)
                    );
                    // With a minimum of 600 and a maximum of 1200, the midpoint is 300 above the
                    // minimum. A release at 850 is 250 above and returns to 600; a release at 950
                    // is 350 above and expands to 1200.
                    int keyboardHeight = container.getSheetHeight();
                    // 未越过最小高度与最大高度之间的中点则回到最小高度，否则展开到最大高度。
                    int targetHeight = (finalHeight - keyboardHeight) < (activityHeight - keyboardHeight) / 2
                            ? keyboardHeight
                            : activityHeight;
                    if (container.sizeAnimator != null) {
                        container.sizeAnimator.cancel();
                        container.sizeAnimator = null;
                    }
                    ValueAnimator animator = ValueAnimator.ofInt(finalHeight, targetHeight);
                    animator.setDuration(200L);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(new DragUpdateListener(container, 5));
                    container.sizeAnimator = animator;
                    animator.start();
                }
                dragging = false;
                return true;
            }
            default: {
                // Other actions, such as extra pointers, are not consumed.
                return false;
            }
        }
    }
}
