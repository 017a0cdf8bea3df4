/*
 * Covers the handheld marquee editor and the full-screen text it opens. The first test checks that
 * preview refuses empty text. Otherwise, preview starts the full-screen activity with the text,
 * colours, size and speed as intent extras, and that activity is then built from the same intent.
 * The other two tests render the colour pickers with native graphics on a 360×780 dp screen. One
 * checks that the wheel's edges are transparent and that taps pick the colour drawn under them;
 * the other checks that the hex value shown in the picker is the background colour stored after
 * confirming.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galderix.kit.R;
import com.galderix.kit.widget.MarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 手持弹幕: the editor and the full-screen text it opens. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeEditActivityTest {

    @Test
    public void previewOpensTheFullScreenTextWithTheChosenSettings() {
        MarqueeEditActivity dialog = ToolBox.open("手持弹幕");
        tap(dialog.findViewById(R.id.preview_button));
        // With the input still empty, preview only shows this toast and starts no activity.
        assertEquals("请先输入要展示的文字", ShadowToast.getTextOfLatestToast());

        dialog.contentInput.setText("生日快乐");
        // Size progress 40 is sent as size extra 100; the white text, black background and speed
        // 10 are the untouched defaults.
        dialog.sizeSeekBar.setProgress(40);
        tap(dialog.findViewById(R.id.preview_button));
        // The next started intent is the one the preview launched, and its extras carry the
        // settings under short keys.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MarqueeDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("生日快乐", next.getStringExtra("nr"));
        assertEquals("#FFFFFF", next.getStringExtra("wzys"));
        assertEquals("#000000", next.getStringExtra("bjys"));
        assertEquals(100, next.getIntExtra("dx", 0));
        assertEquals(10, next.getIntExtra("sd", 0));

        // The full-screen activity is built from that very intent, so its marquee content can only
        // have come from the extra.
        MarqueeDetailsActivity screen = Robolectric.buildActivity(MarqueeDetailsActivity.class, next).setup().get();
        assertEquals("生日快乐", ((MarqueeView) screen.binding.target).content);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theColourCardsOpenTheirPickers() {
        MarqueeEditActivity dialog = ToolBox.open("手持弹幕");
        tap(dialog.findViewById(R.id.bg_color_card));
        // The latest dialog is the picker this tap opened; it is dismissed before the next card is
        // tapped so the next latest dialog is the text picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing() && ToolBox.texts(picker).contains("选择背景颜色"));
        picker.dismiss();
        tap(dialog.findViewById(R.id.text_color_card));
        assertTrue(ToolBox.texts(ShadowDialog.getLatestDialog()).contains("选择文字颜色"));

        // Every dot of the wheel shows whole (none touches its 1 px rim), and a tap on the
        // outer ring's rightmost dot (hue 0) picks red.
        colorpicker.ColorPickerView wheel = (colorpicker.ColorPickerView) ToolBox.colourColumn(ShadowDialog.getLatestDialog()).getChildAt(0);
        ToolBox.idle();
        // size is the side of the square the wheel is checked in, the smaller of its width and
        // height.
        int size = Math.min(wheel.getWidth(), wheel.getHeight());
        Bitmap drawn = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        // Every pixel along all four edges of that square must be fully transparent, so no dot
        // reaches or is clipped at the bounds.
        for (int i = 0; i < size; i++) {
            for (int[] at : new int[][] {{i, 0}, {i, size - 1}, {0, i}, {size - 1, i}}) {
                assertEquals("wheel rim at " + at[0] + "," + at[1], 0, Color.alpha(drawn.getPixel(at[0], at[1])));
            }
        }
        long now = SystemClock.uptimeMillis();
        // A tap well inside any dot drawn (its 3x3 pixels alike; away from the selected centre
        // dot's ring) picks the colour drawn there, where dots overlap too.
        float dot = size / 2f / wheel.density;
        // Every third pixel is sampled, starting one pixel in and stopping one short of the edge,
        // so the 3x3 neighbourhood always stays inside the bitmap.
        for (int y = 1; y < size - 1; y += 3) {
            for (int x = 1; x < size - 1; x += 3) {
                int c = drawn.getPixel(x, y);
                // A sample counts only if it is opaque, lies away from the centre and matches all
                // eight of its neighbours, so the tap cannot land on the border between two dots.
                boolean alike = Color.alpha(c) == 255 && Math.hypot(x - size / 2f, y - size / 2f) > 2 * dot;
                for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) alike &= drawn.getPixel(x + i, y + j) == c;
                if (!alike) continue;
                // The +0.5 aims the touch at the pixel's centre; the picked colour must equal the
                // drawn pixel exactly, compared as hex strings for a readable failure message.
                wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + .5f, y + .5f, 0));
                assertEquals("tap at " + x + "," + y, Integer.toHexString(c), Integer.toHexString(wheel.getSelectedColor()));
            }
        }
        ToolBox.tapAt(wheel, size - 2, size / 2f);
        assertEquals(Color.RED, wheel.getSelectedColor());
        // The picked dot shows red at its centre, inside a ring of another colour that ends
        // inside the view.
        wheel.draw(new Canvas(drawn));
        // x estimates the red dot's centre by stepping back from the right edge by one pixel, the
        // selector's stroke width and 1.6·dot; 1.1·dot further right lies the ring.
        float x = size - wheel.selectorPaint.getStrokeWidth() - 1.6f * dot - 1;
        assertEquals(Color.RED, drawn.getPixel(Math.round(x), size / 2));
        assertTrue(Color.RED != drawn.getPixel(Math.round(x + 1.1f * dot), size / 2));
        assertEquals(0, Color.alpha(drawn.getPixel(size - 1, size / 2)));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBackgroundColourTakenIsTheOneTheFieldShows() {
        MarqueeEditActivity dialog = ToolBox.open("手持弹幕");
        // Two rounds run on the same dialog: the first types a hex value, and the second reopens
        // the picker without typing and moves the lightness instead.
        for (int round = 0; round < 2; round++) {
            tap(dialog.findViewById(R.id.bg_color_card));
            androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ViewGroup column = ToolBox.colourColumn(picker);
            android.widget.EditText hex = picker.findViewById(R.id.edit_text_item);
            // Idled so the picker is laid out before its views are read or drawn.
            ToolBox.idle();
            if (round == 0) hex.setText("#FF123456");
            View wheel = column.getChildAt(0), lightness = column.getChildAt(1), alpha = column.getChildAt(2);
            // The wheel is drawn once into a bitmap that is never kept, before any value is read
            // in this round.
            wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
            if (round == 1) {   // the lightness dragged to the middle: the alpha slider's thumb (right end) shows the field's colour
                ToolBox.tapAt(lightness, lightness.getWidth() / 2f, lightness.getHeight() / 2f);
                Bitmap drawn = Bitmap.createBitmap(alpha.getWidth(), alpha.getHeight(), Bitmap.Config.ARGB_8888);
                alpha.draw(new Canvas(drawn));
                // r is 10 dp in pixels; the alpha thumb's centre is sampled r in from the slider's
                // right end, at mid height.
                float r = 10 * alpha.getResources().getDisplayMetrics().density;
                // %08X prints the pixel as ARGB in eight upper-case hex digits, the same form the
                // field shows, e.g. #FF123456.
                assertEquals(hex.getText().toString(), String.format("#%08X", drawn.getPixel(Math.round(alpha.getWidth() - r), alpha.getHeight() / 2)));
            }
            // The shown text is captured before OK so the stored background colour can be compared
            // to it in the same ARGB format.
            String shown = hex.getText().toString();
            tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            ToolBox.idle();
            assertEquals(shown, String.format("#%08X", dialog.backgroundColor));
        }
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
