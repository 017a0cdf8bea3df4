package androidx.fragment.app;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.report.PostReportActivity;

/**
 * The app's back-key callback. Built with a Runnable it runs that action. Built with an activity,
 * the mode picks the screen: 3 post detail and 4 user details close the image viewer first, 13
 * report goes from step 2 back to step 1. Any other case closes the screen as the back key does
 * by default.
 */
public final class W_2 extends OnBackPressedCallback {
    public final int mode;
    public final Object target;

    public W_2(boolean enabled, Runnable action, int mode) {
        super(enabled);
        this.target = action;
        this.mode = mode;
    }

    public W_2(ComponentActivity activity, int mode) {
        super(true);
        this.target = activity;
        this.mode = mode;
    }

    @Override
    public final void handleOnBackPressed() {
        if (target instanceof Runnable) {
            ((Runnable) target).run();
            return;
        }
        ComponentActivity activity = (ComponentActivity) target;
        switch (mode) {
            case 3: {
                PostDetailActivity detail = (PostDetailActivity) activity;
                if (detail.dallaRa != null && detail.dallaRa.getVisibility() == View.VISIBLE) {
                    detail.dallaRa.close();
                    return;
                }
                break;
            }
            case 4: {
                UserDetailsActivity details = (UserDetailsActivity) activity;
                if (details.dallaRa != null && details.dallaRa.getVisibility() == View.VISIBLE) {
                    details.dallaRa.close();
                    return;
                }
                break;
            }
            case 13: {
                PostReportActivity report = (PostReportActivity) activity;
                if (report.tabIndex == 2) {
                    report.switchTab(1);
                    return;
                }
                break;
            }
            default:
                break;
        }
        // Passes the key on to the default handling, which closes the screen.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
