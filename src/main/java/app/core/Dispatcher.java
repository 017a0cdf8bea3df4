/*
 * Handles the outcome of saving a bitmap from an IdCardDialog. Either callback closes the shared
 * loading indicator, recycles the bitmap held in payload, then shows a short toast with the
 * callback string: a saved-to-album notice on select, a failure notice on dismiss.
 */
package app.core;

import android.graphics.Bitmap;
import android.widget.Toast;
import common.CardDialog;
import com.galderix.kit.ui.toolbox.IdCardDialog;
import com.galderix.kit.utils.StringListener;

public final class Dispatcher implements StringListener {
    public static volatile Dispatcher instance;

    /**
     * 区分本实例所承担的用途。
     */
    public final int kind;
    public Object state;
    public Object payload;

    /**
     * Both callbacks cast state to IdCardDialog and payload to Bitmap, so other types throw
     * ClassCastException.
     */
    public Dispatcher(Object state, Object payload, int kind) {
        this.kind = kind;
        this.state = state;
        this.payload = payload;
    }

    @Override
    public void onSelect(String s) {
        CardDialog.dismissLoading();
        ((Bitmap) payload).recycle();
        Toast.makeText(((IdCardDialog) state).getContext(), "已保存到相册 " + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss(String s) {
        CardDialog.dismissLoading();
        ((Bitmap) payload).recycle();
        // The bitmap is already recycled here, so only the dialog's context is still used.
        Toast.makeText(((IdCardDialog) state).getContext(), "保存失败：".concat(s), Toast.LENGTH_SHORT).show();
    }
}
