/*
 * Deferred topic-page task whose mode picks the work. 0 starts the grid's auto-polling, 1 starts
 * the avatar stack's rotation, 2 runs the enter animation, and any other value sets the name
 * text's bottom margin from the body layout's height. Modes 0 and 1 return early once the activity
 * is finishing or destroyed, so nothing starts after the screen has closed.
 */
package com.galderix.kit.ui;

import android.view.ViewGroup;

import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.AvatarStackView;

/**
 * 话题页 延迟执行任务
 */
public final class TopicPostRunnable implements Runnable {

    public final TopicActivity activity;
    public final int mode;

    public TopicPostRunnable(TopicActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        final TopicActivity a = this.activity;
        switch (this.mode) {
            case 0: // startAutoPoll
                String[] strArr = TopicActivity.labels;
                if (a.isDestroyed() || a.isFinishing()) return;
                if (a.binding != null && a.binding.gridContainer != null) {
                    ((AutoPollRecyclerView) a.binding.gridContainer).startPolling();
                    break;
                }
                break;
            case 1: // startAvatarStackRotate
                String[] strArr2 = TopicActivity.labels;
                if (a.isDestroyed() || a.isFinishing()) return;
                if (a.binding == null) return;
                AvatarStackView stack = (AvatarStackView) a.binding.chipContainer;
                // The isRunning flag keeps a second rotation from being scheduled, and an empty
                // URL list never starts one; the first rotation step runs 3000 ms later through
                // the stack's rotateRunnable.
                if (!stack.isRunning && !stack.avatarUrls.isEmpty()) {
                    stack.isRunning = true;
                    stack.postDelayed(stack.rotateRunnable, 3000L);
                    break;
                }
                break;
            case 2: // startEnterAnimation
                TopicActivity.startEnterAnimation(a);
                break;
            default:
                // This branch checks only for a null binding, not whether the activity is
                // finishing.
                if (a.binding == null) break;
                int layoutHeight = a.binding.bodyLayout.getHeight();
                // A zero height means the body has not been laid out yet, so the margin is left
                // unchanged.
                if (layoutHeight > 0) {
                    final ViewGroup.LayoutParams ly_param = ((AutoPollRecyclerView) a.binding.gridContainer).getLayoutParams();
                    // Grid layout params without margins count as a top margin of 0.
                    int titleBottom = ly_param instanceof ViewGroup.MarginLayoutParams
                            ? ((ViewGroup.MarginLayoutParams) ly_param).topMargin : 0;
                    final ViewGroup.LayoutParams nameParams = a.binding.nameText.getLayoutParams();
                    // Example: body height 300 with a grid top margin of 120 gives a bottom margin
                    // of 180, and a top margin above the height clamps to 0. Name params without
                    // margins leave the text unchanged.
                    if (nameParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) nameParams).bottomMargin = Math.max(0, layoutHeight - titleBottom);
                        // Setting the params back requests a new layout so the changed margin
                        // takes effect.
                        a.binding.nameText.setLayoutParams(nameParams);
                        break;
                    }
                }
                break;
        }
    }
}
