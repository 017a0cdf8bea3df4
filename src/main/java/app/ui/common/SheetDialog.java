/*
 * Builds a dialog entirely in code: a vertical box with rounded top corners holds a title, the
 * inflated content and a row of two buttons, and show() anchors the window to the bottom of the
 * screen. The title and buttons stay hidden until the caller gives them non-empty text, so the
 * setters are called after construction and before show(). contentView is static and each new
 * sheet replaces it, so callers read it right after building theirs.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.utils.EmojiPickListener;

/**
 * A sheet at the bottom of the screen: a title, the content inflated from a layout, and a cancel
 * and a confirm button below it (the date wheels of the age and history-today tools). The content
 * view of the sheet last built stays in contentView so the caller can look up its views. The
 * confirm listener is handed this dialog and closes it itself; cancel runs its listener and closes
 * the sheet.
 */
public final class SheetDialog extends dialog.ConfirmDialog {

    /**
     * Shared by every instance: building a second sheet overwrites it, even while the first is
     * still showing.
     */
    public static View contentView;

    public final TextView titleText;
    public final TextView cancelText;
    public final TextView confirmText;
    /**
     * Read only in show(), so a change takes effect at the next show.
     */
    public boolean expanded;

    public SheetDialog(Context context, int layoutRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        float radius = 16 * density;
        // The array gives x and y radii for top-left, top-right, bottom-right and bottom-left in
        // that order, so only the top corners are rounded.
        background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        root.setBackground(background);

        this.titleText = new TextView(context);
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setTextSize(17);
        this.titleText.setTextColor(0xFF222222);
        this.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        this.titleText.setVisibility(View.GONE);
        root.addView(this.titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Inflating against root without attaching lets the XML layout parameters be resolved as
        // LinearLayout parameters before the view is added.
        contentView = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        this.cancelText = button(context, 0xFF666666);
        this.confirmText = button(context, 0xFF6A1B9A);
        // Zero width with weight 1 splits the row in half; a hidden button is skipped, so a lone
        // visible button takes the whole row.
        buttons.addView(this.cancelText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(this.confirmText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        // The default cancel action only closes the sheet, until setCancelListener replaces it.
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
    }

    private static TextView button(Context context, int color) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setVisibility(View.GONE);
        return view;
    }

    public static SheetDialog create(Context context, int layoutRes) {
        return new SheetDialog(context, layoutRes);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view instead of leaving an empty gap; this is how the title
        // and both buttons are shown or hidden.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Overridden so the title goes into the sheet's own text view, since the window was created
     * without a title bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        setText(this.titleText, title);
    }

    /** An expanded sheet spans the whole width of the screen; otherwise it keeps its own width. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setConfirmText(CharSequence text) {
        setText(this.confirmText, text);
    }

    public void setCancelText(CharSequence text) {
        setText(this.cancelText, text);
    }

    /**
     * Replaces any earlier confirm listener; nothing else runs on a tap.
     */
    public void setConfirmListener(final EmojiPickListener listener) {
        this.confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmojiPicked(SheetDialog.this);
            }
        });
    }

    public void setCancelListener(final View.OnClickListener listener) {
        this.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first; if it throws, dismiss() below is not reached
                // and the sheet stays open.
                listener.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the root show, and the
            // width follows expanded: full screen width, or wrap content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(this.expanded ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The window settings above are applied on every show, before the dialog is displayed.
        super.show();
    }
}
