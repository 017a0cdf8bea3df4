/*
 * Forwards each ValueAnimator frame to DiaryActivity.setFoldRatio. The animator must produce Float
 * values, because the animated value is cast to Float.
 */
package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;

public final class DiaryAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final DiaryActivity diaryActivity;

    public DiaryAnimationListener(DiaryActivity diaryActivity) {
        this.diaryActivity = diaryActivity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        DiaryActivity diary = diaryActivity;
        diary.setFoldRatio((Float) animation.getAnimatedValue());
    }
}
