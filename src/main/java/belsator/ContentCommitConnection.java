/*
 * Offers rich content committed through an input connection to an ActionListener first. The
 * wrapped connection handles the commit only when the listener returns false.
 */
package belsator;

import app.core.ActionRouter;
import app.dispatch.ActionListener;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final ActionListener callback;

    public ContentCommitConnection(InputConnection inputConnection, ActionListener dispatch) {
        super(inputConnection, false);
        this.callback = dispatch;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle bundle) {
        ActionRouter router = null;
        // InputContentInfo exists only from API 25, so on older devices, or when the info is null,
        // the listener gets a null router.
        if (inputContentInfo != null && Build.VERSION.SDK_INT >= 25) {
            router = new ActionRouter(new ContentInfoWrapper(inputContentInfo), 11);
        }
        return this.callback.onCommitContent(router, flags, bundle) || super.commitContent(inputContentInfo, flags, bundle);
    }
}
