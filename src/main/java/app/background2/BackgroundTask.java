/*
 * Rotates the avatars shown in an AvatarStackView, and only taskType 3 does anything. Each tick
 * shrinks and fades the first child, slides the other children left, and adds a new avatar view in
 * the last slot. The next URL comes from a shuffled pass over avatarUrls that prefers ones not
 * already on screen. The task reposts itself every 3000 ms while the view is running. It reads and
 * writes the view's nextIndex, random and isVisibleToUser fields.
 */
package app.background2;

import app.dispatch.DispatchRunnable;
import app.color.MediaTask;
import viewhelper.AvatarAnimListener;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import com.galderix.kit.widget.AvatarStackView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import app.click.AvatarStackAnimListener;

/**
 * Runs one of many actions, chosen by taskType, on target. The target's runtime type must match
 * the case, or the cast throws.
 */
public final class BackgroundTask implements Runnable {
    /**
     * Only the value 3 is handled; any other value makes run return at once.
     */
    public final int taskType;
    public final Object target;

    public BackgroundTask(Object obj, int type) {
        this.taskType = type;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = null;
        switch (taskType) {
            case 3:
                AvatarStackView avatarStackView = (AvatarStackView) this.target;
                // Once isRunning is false, the task returns without reposting itself, so the
                // repeating loop ends.
                if (avatarStackView.isRunning) {
                    // A rotation is skipped while isVisibleToUser is true, and this task sets the
                    // flag itself when it starts one, so two rotations never overlap from here;
                    // the tick is still rescheduled.
                    if (!avatarStackView.isVisibleToUser) {
                        ArrayList avatarUrls = avatarStackView.avatarUrls;
                        if (!avatarUrls.isEmpty()) {
                            int childCount = avatarStackView.getChildCount();
                            if (childCount != 0) {
                                avatarStackView.isVisibleToUser = true;
                                View firstChild = avatarStackView.getChildAt(0);
                                firstChild.animate().cancel();
                                firstChild.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(260L).setInterpolator(new DecelerateInterpolator(1.2f)).setListener(new AvatarAnimListener(firstChild, 2, avatarStackView)).start();
                                for (int i = 1; i < childCount; i++) {
                                    View child = avatarStackView.getChildAt(i);
                                    // Translation is reset to 0 before animating, so each child
                                    // starts from its laid-out spot and moves exactly one
                                    // avatarOffset to the left.
                                    child.setTranslationX(0.0f);
                                    child.animate().cancel();
                                    child.animate().translationX(-avatarStackView.avatarOffset).setDuration(260L).setInterpolator(new DecelerateInterpolator(1.2f)).setListener(new AvatarStackAnimListener(avatarStackView, child, i)).start();
                                }
                                // Only children 1 onward are collected, because child 0 is
                                // leaving, so its URL may be chosen again.
                                HashSet shownUrls = new HashSet();
                                for (int i = 1; i < childCount; i++) {
                                    Object tag = avatarStackView.getChildAt(i).getTag();
                                    if (tag instanceof String) {
                                        shownUrls.add((String) tag);
                                    }
                                }
                                // Pick the next avatar, preferring one that is not already shown
                                pickNext:
                                {
                                    if (!avatarUrls.isEmpty()) {
                                        int index = avatarStackView.nextIndex;
                                        int urlCount = avatarUrls.size();
                                        Random random = avatarStackView.random;
                                        // Reaching the end of the list starts a new reshuffled
                                        // pass from index 0.
                                        if (index >= urlCount) {
                                            Collections.shuffle(avatarUrls, random);
                                            avatarStackView.nextIndex = 0;
                                        }
                                        // This only compares counts: for example, 3 URLs and 3
                                        // shown tags give false, and then the first candidate
                                        // drawn is accepted even if it is shown.
                                        boolean hasUnshown = avatarUrls.size() > shownUrls.size();
                                        // Each attempt consumes one index and reshuffles on wrap,
                                        // so at most 16 candidates are drawn.
                                        for (int attempt = 0; attempt < 16; attempt++) {
                                            if (avatarStackView.nextIndex >= avatarUrls.size()) {
                                                Collections.shuffle(avatarUrls, random);
                                                avatarStackView.nextIndex = 0;
                                            }
                                            str = (String) avatarUrls.get(avatarStackView.nextIndex);
                                            avatarStackView.nextIndex++;
                                            if (!hasUnshown || !shownUrls.contains(str)) {
                                                break pickNext;
                                            }
                                        }
                                        // After 16 rejected candidates, the most recently drawn
                                        // URL is used anyway; Math.max keeps the index at 0 or
                                        // above.
                                        str = (String) avatarUrls.get(Math.max(0, avatarStackView.nextIndex - 1));
                                    }
                                }
                                View createAvatarView = avatarStackView.createAvatarView(str);
                                // The new view takes the last slot: with 4 children and an offset
                                // of 24, leftMargin is 3 × 24 = 72.
                                int max = Math.max(0, childCount - 1);
                                int avatarSize = avatarStackView.avatarSize;
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(avatarSize, avatarSize);
                                layoutParams.leftMargin = max * avatarStackView.avatarOffset;
                                // The view is added fully shrunk and transparent, and it stays
                                // that way until the MediaTask posted below runs 60 ms later.
                                createAvatarView.setScaleX(0.0f);
                                createAvatarView.setScaleY(0.0f);
                                createAvatarView.setAlpha(0.0f);
                                avatarStackView.addView(createAvatarView, layoutParams);
                                createAvatarView.animate().cancel();
                                createAvatarView.postDelayed(new MediaTask(avatarStackView, createAvatarView, 3), 60L);
                                // The 340 ms delay falls after the 260 ms slide and fade
                                // animations have finished.
                                avatarStackView.postDelayed(new DispatchRunnable(avatarStackView, 11), 340L);
                            }
                        }
                    }
                    // Reposting happens whether or not a rotation ran, so while the view is
                    // running the check repeats every 3000 ms.
                    avatarStackView.postDelayed(this, 3000L);
                    return;
                }
                return;
        }
    }
}
