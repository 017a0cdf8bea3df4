// Stand-in for AgentWeb's web page indicator (com.just.agentweb, not served; WebViewActivity makes
// it as the top bar of the page frame): a thin bar in paint's colour as wide as progress (0-100) of
// targetWidth. onProgress keeps the page's progress in currentProgress and animates progress towards
// it through the screen's updateListener; at 100 (state 2) the screen's animatorListener hides the
// bar when the animation ends. state: 0 idle, 1 loading, 2 finishing.
package app.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarView extends View {
    public int targetWidth;
    public float currentProgress;
    public float progress;
    public int state;
    public float targetProgress;
    public ValueAnimator.AnimatorUpdateListener updateListener;
    public Animator.AnimatorListener animatorListener;
    public Paint paint;
    public int color;
    private ValueAnimator animator;

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    /** Called with the page's load progress (0-100). */
    public void onProgress(int newProgress) {
        if (newProgress >= 100 ? state == 2 : newProgress <= currentProgress && state == 1) {
            return;
        }
        currentProgress = newProgress;
        if (animator != null) {
            // ends the running animation first, so its end does not undo the state set below
            animator.cancel();
        }
        if (newProgress < 100) {
            setVisibility(VISIBLE);
            if (state == 0) {
                progress = 0f;
            }
        }
        state = newProgress >= 100 ? 2 : 1;
        targetProgress = Math.min(newProgress, 100);
        animator = ValueAnimator.ofFloat(Math.round(progress), targetProgress);
        animator.setDuration(state == 2 ? 300 : 600);
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = targetWidth > 0 ? targetWidth : getWidth();
        canvas.drawRect(0, 0, width * progress / 100f, getHeight(), paint);
    }
}
