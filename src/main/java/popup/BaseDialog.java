package popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/** A plain dialog without a title bar; the caller sets its content view. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
