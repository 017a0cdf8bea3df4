package common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.utils.EmojiClickListener;
import com.galderix.kit.utils.EmojiPickListener;

/**
 * The app's card dialog: a title, a message (or subtitle), an optional input field and two
 * buttons. The button set by setPositiveText sits on the left; the one set by setSecondaryText is
 * the accented action on the right. Both by default only close the dialog; neither closes it by
 * itself once a listener is given: the listener decides.
 * Callers that name the buttons positive (confirm) and negative (cancel), like the date pickers,
 * get the confirm on the left and the cancel on the right. A button listener may be a plain click
 * listener or an EmojiPickListener, which is handed this dialog (TipDialog.loadingDialog).
 *
 * showCardDialog uses the plain card layout; showLayoutDialog inflates any layout that holds the
 * same ids (an input layout, a picker layout, ...). The dialog last built is kept in
 * currentDialog (also named dialog) and its content view in dialogView, so that listeners can
 * read the input with getInputText(). One shared loading dialog is shown by showLoadingDialog and
 * closed by dismissLoading.
 */
public class CardDialog extends dialog.ConfirmDialog {

    public static CardDialog currentDialog;
    public static CardDialog dialog;
    public static View dialogView;
    public static Dialog loadingDialog;

    public final View view;
    public final TextView titleText;
    public final TextView messageText;
    public final EditText inputText;
    public final TextView positiveText;
    public final View secondaryCard;
    public final TextView secondaryText;

    public CardDialog(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.view = LayoutInflater.from(context).inflate(layoutRes, null, false);
        setContentView(this.view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        this.titleText = (TextView) this.view.findViewById(R.id.dialog_title);
        this.messageText = (TextView) this.view.findViewById(R.id.content_view_1cc);
        this.inputText = (EditText) this.view.findViewById(R.id.dialog_input);
        this.positiveText = (TextView) this.view.findViewById(R.id.left_text);
        this.secondaryCard = this.view.findViewById(R.id.card_open_profile_4f0);
        this.secondaryText = (TextView) this.view.findViewById(R.id.right_text);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        if (this.positiveText != null) {
            this.positiveText.setOnClickListener(closeListener);
        }
        if (this.secondaryCard != null) {
            this.secondaryCard.setOnClickListener(closeListener);
        }
        currentDialog = this;
        dialog = this;
        tip.TipDialog.loadingDialog = this;
        dialogView = this.view;
    }

    public static CardDialog showCardDialog(Context context) {
        return new CardDialog(context, R.layout.dialog_card);
    }

    public static CardDialog showLayoutDialog(Context context, int layoutRes) {
        return new CardDialog(context, layoutRes);
    }

    public static CardDialog create(Context context) {
        return showCardDialog(context);
    }

    public static CardDialog create(Context context, int layoutRes) {
        return showLayoutDialog(context, layoutRes);
    }

    public static CardDialog build(Context context) {
        return showCardDialog(context);
    }

    /** The text typed into the input field of the dialog last built, or "" when it has none. */
    public static CharSequence getInputText() {
        CardDialog d = currentDialog;
        if (d == null || d.inputText == null) {
            return "";
        }
        return d.inputText.getText();
    }

    public static void dismissDialog(Dialog d) {
        if (d != null && d.isShowing()) {
            try {
                d.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public static void showLoadingDialog(Context context) {
        dismissLoading();
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(pad, pad, pad, pad);
        d.setContentView(progressBar);
        d.setCancelable(false);
        loadingDialog = d;
        try {
            d.show();
        } catch (Exception ignored) {
        }
    }

    public static void showLoading(Context context) {
        showLoadingDialog(context);
    }

    public static void dismissLoading() {
        Dialog d = loadingDialog;
        loadingDialog = null;
        dismissDialog(d);
    }

    public static void hideLoading() {
        dismissLoading();
    }

    private static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setFooterText(CharSequence text) {
        setText(this.titleText, text);
    }

    public void setTitleText(CharSequence text) {
        setFooterText(text);
    }

    @Override
    public void setTitle(CharSequence text) {
        setFooterText(text);
    }

    public void setMessageText(CharSequence text) {
        setText(this.messageText, text);
    }

    public void setSubtitleText(CharSequence text) {
        setMessageText(text);
    }

    public void setMessage(CharSequence text) {
        setMessageText(text);
    }

    public void setInputText(CharSequence text) {
        if (this.inputText != null) {
            this.inputText.setText(text);
            this.inputText.setSelection(this.inputText.getText().length());
        }
    }

    public void setInputHint(CharSequence hint) {
        if (this.inputText != null) {
            this.inputText.setHint(hint);
        }
    }

    public void setInputEnabled(boolean enabled) {
        if (this.inputText != null) {
            this.inputText.setEnabled(enabled);
        }
    }

    public void setPositiveText(CharSequence text) {
        setText(this.positiveText, text);
    }

    public void setCancelText(CharSequence text) {
        setPositiveText(text);
    }

    public void setNegativeText(CharSequence text) {
        setSecondaryText(text);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        if (this.positiveText != null) {
            this.positiveText.setOnClickListener(listener);
        }
    }

    public void setCancelListener(View.OnClickListener listener) {
        setPositiveClickListener(listener);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        setSecondaryClickListener(listener);
    }

    /** The listener gets this dialog (through TipDialog.loadingDialog) when the button is clicked. */
    public void setPositiveClickListener(EmojiPickListener listener) {
        setPositiveClickListener(new EmojiClickListener(listener, 0));
    }

    public void setSecondaryText(CharSequence text) {
        setText(this.secondaryText, text);
        if (this.secondaryCard != null) {
            this.secondaryCard.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setConfirmText(CharSequence text) {
        setSecondaryText(text);
    }

    public void setSecondaryClickListener(View.OnClickListener listener) {
        if (this.secondaryCard != null) {
            this.secondaryCard.setOnClickListener(listener);
        }
    }

    public void setSecondaryClickListener(EmojiPickListener listener) {
        setSecondaryClickListener(new EmojiClickListener(listener, 1));
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setSecondaryClickListener(listener);
    }

    public void setOnConfirmListener(EmojiPickListener listener) {
        setSecondaryClickListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setSecondaryClickListener(listener);
    }

    public void setConfirmListener(EmojiPickListener listener) {
        setSecondaryClickListener(listener);
    }

    public void showDialog() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        show();
    }
}
