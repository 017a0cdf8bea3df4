/*
 * Applies the result of a finished conversion to a list item in a ConvertDialog: a non-null file
 * with a positive size sets status 2 with the output file and size, anything else sets status 3
 * with the error text, then the adapter row at position code is redrawn and the dialog's progress
 * refreshed.
 */
package app.tasks;

import app.adapter.MultiTypeAdapter;

import com.galderix.kit.ui.toolbox.CompressImageInfo;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.GifItem;

import base.BaseActivity;

import java.io.File;

/**
 * One Runnable for two callbacks; mode decides what the shared fields hold. Mode 1 updates a
 * GifItem and any other mode a CompressImageInfo, both in a ConvertDialog.
 */
public final class CallbackTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object file;
    public final Object arg;
    public final long size;
    public final int code;
    public final Object extra;

    /**
     * target, file, arg and extra are stored as Object and cast back in run, so the values passed
     * must match the types that mode expects or run throws ClassCastException.
     */
    public CallbackTask(BaseActivity dialog,File img,long size,Object gifItem,String error,int code,int type) {
        this.mode=type;
        this.target = dialog;
        this.file=img;
        this.size = size;
        this.arg=gifItem;
        this.extra = error;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 1:
                ConvertDialog dialog=(ConvertDialog) target;
                File img=(File) file;
                GifItem gifItem =(GifItem) arg;
                String error = (String) extra;
                // A file with size zero also counts as failure: for example, img set with size 0
                // goes to the else branch, which clears the output file and bytes.
                if (img != null && size > 0) {
                    gifItem.status = 2;
                    gifItem.outputFile = img;
                    gifItem.outputBytes = size;
                } else {
                    gifItem.status = 3;
                    gifItem.error = error;
                    gifItem.outputFile = null;
                    gifItem.outputBytes = 0;
                }
                ((MultiTypeAdapter) dialog.listAdapter).notifyItemChanged(code);
                dialog.refreshVideoProgress();
                break;
            // Any mode other than 1 lands here and treats arg as a CompressImageInfo, refreshing
            // preset progress instead of video progress.
            default:
                 dialog=(ConvertDialog) target;
                 img=(File) file;
                 CompressImageInfo item =(CompressImageInfo) arg;
                 error = (String) extra;

                if (img != null && size > 0) {
                    item.status = 2;
                    item.file = img;
                    item.size = size;
                } else {
                    item.status = 3;
                    item.errorMessage = error;
                    item.file = null;
                    item.size = 0;
                }
                ((MultiTypeAdapter) dialog.listAdapter).notifyItemChanged(code);
                dialog.refreshPresetProgress();
        }
    }
}
