/*
 * Builds a non-cancelable dialog with a spinner above a message line and keeps both in static
 * fields, so only one is shown at a time and dismissLoading also closes CardDialog's loading
 * dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.CardDialog;

/**
 * The loading dialog that shows a progress message ("正在添加 1/3"); the message view stays
 * reachable so that progress callbacks can update it.
 */
public final class LoadingDialogs {

    /**
     * Both are null before the first show and after dismissLoading, so progress updates must check
     * currentMessageView first.
     */
    public static Dialog currentDialog;
    public static TextView currentMessageView;

    private LoadingDialogs() {
    }

    public static void showProgressToast(Context context, String message) {
        // Closing the earlier dialog first makes repeated calls replace it instead of stacking.
        dismissSafely(currentDialog);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 20 dp to pixels, truncating; at density 2.5 that is 50 px.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        currentDialog = dialog;
        currentMessageView = messageView;
        dialog.show();
    }

    // Closes the progress dialog and the shared loading dialog.
    public static void dismissLoading() {
        dismissSafely(currentDialog);
        currentDialog = null;
        currentMessageView = null;
        CardDialog.dismissLoading();
    }

    /**
     * Delegates to CardDialog.dismissDialog, which skips null or hidden dialogs and swallows
     * dismissal errors.
     */
    public static void dismissSafely(Dialog dialog) {
        CardDialog.dismissDialog(dialog);
    }
}
