package holders;

import android.app.Activity;

/**
 * Keeps the activity an animation step belongs to.
 */
public final class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
