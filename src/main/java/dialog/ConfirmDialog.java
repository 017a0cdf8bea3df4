package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The card dialog as its button listeners see it (EmojiPickListener.onEmojiPicked receives it and
 * closes it). common.CardDialog is the one implementation.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
