/*
 * Animator end and start handling, chosen by mode. Mode 0 reports viewer state changes, mode 1
 * shows the roulette's landed item, and any other mode sets a view's final height. position means
 * the viewer state code, the item index, or the target height in pixels, depending on the mode.
 */
package app.dallara.callbacks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.toolbox.RandomRouletteCanvas;
import com.galderix.kit.ui.toolbox.OptionPickerConfirmListener;
import com.galderix.kit.ui.toolbox.RouletteDialog;

/**
 * Animator listener
 * mode = 0: DallaRa 动画开始/结束时的状态通知
 * mode = 1: 转盘停止后展示结果
 * 其他: View height 属性伸缩动画结束后设定最终高度
 */
public final class ViewAnimatorListener extends AnimatorListenerAdapter {
    private final int mode;
    private final View view;
    private final int position;

    public ViewAnimatorListener(View view, int position, int mode) {
        super();
        this.mode = mode;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                DallaRa watcher = (DallaRa) view;
                // State 4 at the end of an animation releases any video, then notifies the state
                // listener if one is set.
                if (position == 4) {
                    watcher.releaseVideo();
                }
                if (watcher.stateListener != null && position == 4) {
                    watcher.stateListener.onStateChanged(watcher, watcher.getCurrentPosition(),
                            watcher.getCurrentSize(), watcher.getDisplayingUri(), position);
                }
                break;
            case 1:
                // The wheel is marked stopped before the result is shown. The listener must be an
                // OptionPickerConfirmListener, and position must be a valid index into itemSpecs.
                RandomRouletteCanvas canvas = (RandomRouletteCanvas) view;
                canvas.running = false;
                if (canvas.rouletteListener != null) {
                    String selected = canvas.itemSpecs.get(position);
                    RouletteDialog dialog = ((OptionPickerConfirmListener) canvas.rouletteListener).dialog;
                    dialog.resultText.setText(selected);
                    dialog.vibrate(300L);
                }
                break;
            default:
                // Layout is requested only when the height actually changes. For example,
                // collapsing to 0 when the view is already at 0 does nothing.
                android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp.height != position) {
                    lp.height = position;
                    view.requestLayout();
                }
                break;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (mode) {
            case 0:
                super.onAnimationStart(animation);
                DallaRa watcher = (DallaRa) view;
                // In mode 0, state 3 is reported when the animation starts rather than when it
                // ends.
                if (watcher.stateListener != null && position == 3) {
                    watcher.stateListener.onStateChanged(watcher, watcher.getCurrentPosition(),
                            watcher.getCurrentSize(), watcher.getDisplayingUri(), position);
                }
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
}
