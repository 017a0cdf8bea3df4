/*
 * Runs the end-of-animation work for several unrelated animations from one
 * AnimatorListenerAdapter, picking the branch by kind and casting target to the type that branch
 * expects. Kind 0 commits or drops a month swipe on a MonthCalendarView and refreshes the diary
 * date header, kind 1 settles an ExpandTextView, kind 2 records a counter vote with a short
 * vibration, and kind 3 clears the teleprompter's scroll animator. flag carries the per-kind
 * input. onAnimationCancel sets flag to true for kinds 3 and 4. Android calls onAnimationEnd after
 * onAnimationCancel, so the end branch can tell a cancel from a natural finish.
 */
package calendar.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.Toast;

import android.os.VibrationEffect;
import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.ui.toolbox.CounterActivity;
import com.galderix.kit.ui.toolbox.TeleprompterDetailsActivity;
import com.galderix.kit.ui.tools.DiaryActivity;
import com.galderix.kit.ui.tools.DiaryActivityCallbacks;
import com.galderix.kit.widget.calendar.MonthCalendarView;


/** 按 kind 分派的动画结束/取消回调。 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    /**
     * Selects the branch in both callbacks. On end, a value outside 0 to 3 does nothing.
     */
    public final int kind;
    /**
     * Meaning depends on kind: for 0, whether the swipe commits; for 1, the expanded state to
     * apply; for 2, which side was voted; for 3, true once cancelled. It is not final because
     * onAnimationCancel writes it.
     */
    public boolean flag;
    /**
     * Must be the exact type the kind's branch casts to, otherwise onAnimationEnd throws
     * ClassCastException.
     */
    public final Object target;

    /**
     * flag starts false, so a kind 3 listener reports a natural finish unless a cancel flips it.
     */
    public AnimatorEndListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = false;
    }

    public AnimatorEndListener(KeyEvent.Callback target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 0: {
                boolean swipeForward = flag;
                MonthCalendarView v_calendarView = (MonthCalendarView) target;
                if (swipeForward) {
                    int newYear = v_calendarView.displayYear;
                    // The direction comes from the view's own swipeForward, not from flag. Months
                    // are 0-based: forward from 11 gives 12, which wraps to 0 with year + 1;
                    // backward from 0 gives -1, which wraps to 11 with year - 1.
                    int newMonth = v_calendarView.displayMonth + (v_calendarView.swipeForward ? 1 : -1);
                    if (newMonth > 11) {
                        newMonth = 0;
                        newYear++;
                    }
                    if (newMonth < 0) {
                        newMonth = 11;
                        newYear--;
                    }
                    v_calendarView.showMonth(newYear, newMonth);
                    // A non-null listener is assumed to be a DiaryActivityCallbacks; any other
                    // implementation fails the cast.
                    OnMonthChangeListener listener = v_calendarView.monthChangeListener;
                    if (listener != null) {
                        DiaryActivity activity = ((DiaryActivityCallbacks) listener).activity;
                        activity.updateDateHeader(newYear, newMonth,
                                ((MonthCalendarView) activity.binding.clock).getSelectedDay());
                    }
                }
                int ZERO_FLAG = MonthCalendarView.ZERO_FLAG;
                // Runs whether or not the swipe committed, so every swipe animation ends with the
                // view reset.
                v_calendarView.resetSwipe();
                break;
            }
            case 1: {
                ExpandTextView v_et = (ExpandTextView) target;
                // finishAnimation runs before applyExpanded, so the final expanded state is
                // applied after the animation wrap-up.
                ExpandTextView.finishAnimation(v_et);
                ExpandTextView.applyExpanded(v_et, flag);
                break;
            }
            case 2: {
                boolean v_voted = flag;
                CounterActivity v_activity = (CounterActivity) target;
                if (v_voted) {
                    // A true flag counts toward countOne ("正") and false toward countTwo ("反").
                    // countThree is then rebuilt as their sum, e.g. 3 and 2 give 5, before
                    // updateCounts displays them.
                    v_activity.countOne++;
                    v_activity.titleText.setText("正");
                    v_activity.cardView.setCardBackgroundColor(v_activity.getContext().getColor(R.color.theme_color));
                } else {
                    v_activity.countTwo++;
                    v_activity.titleText.setText("反");
                    v_activity.cardView.setCardBackgroundColor(v_activity.getContext().getColor(R.color.purple_200));
                }
                v_activity.countThree = v_activity.countOne + v_activity.countTwo;
                v_activity.updateCounts();
                // Vibration is optional: it is skipped with no vibrator. API 26+ uses a 100 ms
                // one-shot VibrationEffect and older devices use vibrate(long). Any exception is
                // swallowed so the count update still completes.
                Vibrator vibrator = (Vibrator) v_activity.getContext().getSystemService("vibrator");
                if (vibrator != null && vibrator.hasVibrator()) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibrator.vibrate(100);
                        }
                    } catch (Exception ex) {
                        // 忽略
                    }
                }
                // Cleared only after the counts are stored and shown.
                v_activity.dirty = false;
                break;
            }
            case 3: {
                TeleprompterDetailsActivity act = (TeleprompterDetailsActivity) target;
                // Cleared on every end, finished or cancelled. The toast shows only when flag is
                // still false, meaning the scroll ran to its end.
                act.scrollAnimator = null;
                if (!flag) {
                    Toast.makeText(act, "台词已播放完毕", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel only records flag for kinds 3 and 4. Other kinds fall through to the adapter's
        // empty implementation.
        switch (kind) {
            case 3:
                flag = true;
                break;
            case 4:
                flag = true;
                break;
            default:
                super.onAnimationCancel(animation);
                break;
        }
    }
}
