package dismiss;

import android.content.DialogInterface;

import com.galderix.kit.App;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.CommentDetailSheet;

/**
 * Dismiss listener of a sheet opened over the comment sheet (kind 22: the share sheet of the
 * comment sheet's "more" button): the comment sheet's bars go back to its own lightness.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int kind;

    public DismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        CommentDetailSheet.setLightStatusBar(!AppUtils.isDarkMode(App.instance));
    }
}
