package app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog with a line of text that the caller may update while it shows (e.g. "正在添加
 * 1/3"). The dialog and its text view stay in currentDialog / currentMessageView.
 */
public final class LoadingDialogHelper {

    public static Dialog currentDialog;
    public static TextView currentMessageView;

    private LoadingDialogHelper() {
    }

    public static void showLoading(Context context, String message) {
        dismissSafely(currentDialog);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, pad / 2, 0, 0);
        box.addView(text);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        currentDialog = dialog;
        currentMessageView = text;
        try {
            dialog.show();
        } catch (RuntimeException ignored) {
            // the activity is finishing
        }
    }

    public static void dismissSafely(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
        }
    }
}
