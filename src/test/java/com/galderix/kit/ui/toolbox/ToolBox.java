package com.galderix.kit.ui.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;
import com.galderix.kit.ui.tools.DialogFactory;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Opens a tool the way the tool list does: its name → the factory in toolDialogs → show. */
final class ToolBox {
    private ToolBox() {}

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T open(String toolName) {
        ToolBoxActivity activity = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        Dialog dialog = ((DialogFactory) activity.toolDialogs.get(toolName)).createDialog();
        activity.toolDialog = dialog;
        activity.currentToolName = toolName;
        dialog.show();
        ToolBoxActivity.styleDialog(dialog);
        idle();
        return (T) dialog;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A colour dialog's column: its wheel, lightness slider, alpha slider (when shown) and hex field. */
    static ViewGroup colourColumn(Dialog picker) {
        return (ViewGroup) ((ViewGroup) picker.findViewById(R.id.custom)).getChildAt(0);
    }

    /** A finger's tap at x, y on the view. */
    static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types the text over what the field holds, then the keyboard's key: the action the field's own editor info offers, or Enter's line break where it offers none. */
    static void typeAndPressKey(TextView field, String text) throws InterruptedException {
        Screens.touch(field);
        EditorInfo keyboard = new EditorInfo();
        InputConnection key = field.onCreateInputConnection(keyboard);
        key.setSelection(0, field.length());
        key.commitText(text, 1);
        if ((keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) key.commitText("\n", 1);
        else key.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the view is laid out at least as tall as it asks to be when free (a wheel: all its rows). */
    static boolean showsWhole(View view) {
        int laidOut = view.getHeight();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return laidOut >= view.getMeasuredHeight();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** All visible texts of the dialog, joined by newlines. */
    static String texts(Dialog dialog) {
        List<String> out = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
