package app.adapter;

import android.transition.Transition;

import com.galderix.kit.ui.smalltools.WeatherActivity;

/**
 * Lifts the weather screen's touch-blocking overlay as soon as the shared-element enter
 * transition is over; the 900 ms fallback task is then no longer needed.
 */
public final class TransitionEndListener implements Transition.TransitionListener {
    public final WeatherActivity activity;

    public TransitionEndListener(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        transition.removeListener(this);
        activity.handler.removeCallbacks(activity.deferredTask);
        activity.setOverlayVisible(false);
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        onTransitionEnd(transition);
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
