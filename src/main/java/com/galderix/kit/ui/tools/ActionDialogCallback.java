/*
 * Adapts one held object to two callback interfaces. onComplete casts it to DateWheelUpdater and
 * runs it. onImageLongPress casts it to FindResourceDetailsActivity and opens a full-height dialog
 * offering save or cancel for the pressed image. Only the callback that matches the object's
 * runtime type can succeed; the other fails with ClassCastException at its cast.
 */
package com.galderix.kit.ui.tools;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.dallara.callbacks.PageRefreshListener;
import app.click.ClickDispatcher2;
import com.galderix.kit.R;
import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.ui.toolbox.Callback;
import com.galderix.kit.utils.LivePhotoUtils;

public final class ActionDialogCallback
        implements Callback,
        PageRefreshListener {
    /**
     * Held untyped, and each callback casts it to the type it needs at call time.
     */
    public final Object target;

    public ActionDialogCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onComplete() {
        ((DateWheelUpdater) target).run();
    }

    @Override
    public void onImageLongPress(Uri uri, int index) {
        FindResourceDetailsActivity activity =
                (FindResourceDetailsActivity) target; FullHeightDialog dialog = new FullHeightDialog(
                activity); View dialogView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_image_actions, null);
        dialog.setContentView(dialogView);
        // A transparent window background stops the default dialog frame from drawing around the
        // inflated layout.
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        LinearLayout btnSave =
                dialogView.findViewById(R.id.btn_save_image); LinearLayout btnCancel =
                dialogView.findViewById(R.id.btn_cancel); btnSave.setOnClickListener(
                new ClickDispatcher2(activity, dialog, uri, 23));
        // Cancel only needs the dialog, while save also gets the activity and the pressed uri.
        btnCancel.setOnClickListener(new ActionClickListener(dialog, 0));
        dialog.show();
        // Runs after show, handing the save button and the same uri to an asynchronous check.
        LivePhotoUtils.checkSavedImageAsync(activity, uri, btnSave);
    }
}
