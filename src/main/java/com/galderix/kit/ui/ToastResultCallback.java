/*
 * Reports the result of a praise action as a toast on the given context, shown only for a failure
 * that carries a message; a success or a null message shows nothing.
 */
package com.galderix.kit.ui;

import android.content.Context;

import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.SocketListener;

public final class ToastResultCallback implements SocketListener {

    public final int mode;
    public final Context context;

    public ToastResultCallback(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void onPraiseResult(String message, boolean success) {
        Context context = this.context;
        // Each mode reads a constant from a different activity: 0 reads PlateDetailsActivity, 1
        // PostDetailActivity, 2 SearchActivity, and 3 or any other value UserDetailsActivity. The
        // toast rule is the same in every branch.
        switch (mode) {
            case 0: {
                int defaultIndex = PlateDetailsActivity.DEFAULT_PLATE_ID;
                // For example, (null, false) and ("x", true) both stay silent; only ("x", false)
                // shows x.
                if (!success && message != null) {
                    AppUtils.showToast(context, message);
                }
                break;
            }
            case 1: {
                int initialZero = PostDetailActivity.INITIAL_ZERO;
                if (!success && message != null) {
                    AppUtils.showToast(context, message);
                }
                break;
            }
            case 2: {
                int initialState = SearchActivity.INITIAL_STATE;
                if (!success && message != null) {
                    AppUtils.showToast(context, message);
                }
                break;
            }
            case 3: {
                int defaultIndex = UserDetailsActivity.DEFAULT_INDEX;
                if (!success && message != null) {
                    AppUtils.showToast(context, message);
                }
                break;
            }
            default : {
                int defaultIndex = UserDetailsActivity.DEFAULT_INDEX;
                if (!success && message != null) {
                    AppUtils.showToast(context, message);
                }
                break;
            }
        }
    }
}
