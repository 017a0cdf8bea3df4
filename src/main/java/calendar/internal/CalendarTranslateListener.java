/*
 * Slides month pages horizontally on each animation frame by interpolating two translation ranges
 * with the animator's value. Current pages always move from fromStart toward toStart. Adjacent
 * pages move from fromEnd toward toEnd only while the calendar reports isSwapping.
 */
package calendar.internal;

import android.animation.ValueAnimator;
import android.view.View;

import com.galderix.kit.widget.calendar.MonthCalendarView;

/** 切换月份时滑动动画的每帧更新回调，控制当前页与相邻页之间的平移。 */
public final class CalendarTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    public final MonthCalendarView calendar;
    public final float fromStart;
    public final float toStart;
    public final float fromEnd;
    public final float toEnd;

    public CalendarTranslateListener(MonthCalendarView calendar, float fromStart, float toStart,
                              float fromEnd, float toEnd) {
        this.calendar = calendar;
        this.fromStart = fromStart;
        this.toStart = toStart;
        this.fromEnd = fromEnd;
        this.toEnd = toEnd;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int ZERO_FLAG = MonthCalendarView.ZERO_FLAG;
        // The animated value is cast to float, so the animator must produce floats. Fraction 0
        // gives the from value and 1 the to value, e.g. fromStart 0, toStart -300 and fraction 0.5
        // give -150.
        float fraction = (float) animator.getAnimatedValue();
        for (View v : calendar.currentPages) {
            v.setTranslationX(fromStart + (toStart - fromStart) * fraction);
        }
        // isSwapping is read on every frame. While it is false, adjacent pages keep whatever
        // translation they last had.
        if (calendar.isSwapping) {
            for (View v : calendar.adjacentPages) {
                v.setTranslationX(fromEnd + (toEnd - fromEnd) * fraction);
            }
        }
    }
}
