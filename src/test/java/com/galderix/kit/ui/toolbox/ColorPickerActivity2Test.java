package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** 取色器 (ColorPickerActivity2): the colour under the crosshair of a picked photo is read and copied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class ColorPickerActivity2Test {

    @Test
    public void theColourUnderTheCrosshairIsShownAndCopied() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        ColorPickerActivity2 dialog = (ColorPickerActivity2) Tools.open(toolBox, "取色器");
        // A photo of the view's own size fills it, so the crosshair's corner lies on the photo.
        Tools.gallery(toolBox, Tools.photo("photo.jpg", dialog.imageView.getWidth(), dialog.imageView.getHeight()));

        dialog.copyButton.performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.sourceBitmap != null));
        Tools.idle();
        Rect picture = new Rect(), button = new Rect();
        dialog.imageView.getGlobalVisibleRect(picture);
        assertTrue(dialog.pickImageButton.getGlobalVisibleRect(button) && !Rect.intersects(picture, button));   // 选择图片 off the picture

        long now = SystemClock.uptimeMillis();
        dialog.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("x=1", dialog.xText.getText().toString());
        assertTrue(Integer.parseInt(dialog.redText.getText().toString().substring(2)) > 240);
        assertEquals("G=" + dialog.green, dialog.greenText.getText().toString());
        // A frame later the magnifier still sits beside the point: up-left of it at the lower
        // right, down-right of it at the upper left.
        Tools.idle();
        int w = dialog.imageView.getWidth(), h = dialog.imageView.getHeight();
        dialog.selectView.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));   // its first draw sets the crosshair's range
        View card = dialog.magnifierCard;
        dialog.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5 + w * 0.8f, 5 + h * 0.8f, 0));
        Tools.idle();
        assertTrue(card.getRight() < w * 0.8f && card.getBottom() < h * 0.8f);
        dialog.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5 + w * 0.2f, 5 + h * 0.2f, 0));
        Tools.idle();
        assertTrue(card.getLeft() > w * 0.2f && card.getTop() > h * 0.2f);

        dialog.formatButton.performClick();
        Tools.idle();
        String hex = "#" + ColorPickerActivity2.argbToHex(dialog.alpha, dialog.red, dialog.green, dialog.blue).toUpperCase();
        assertEquals("复制 HEX  " + hex, dialog.formatPopup.items.get(0));
        dialog.formatPopup.select(0, true);
        assertEquals("已为你复制：" + hex, ShadowToast.getTextOfLatestToast());
        int copied = Color.parseColor(hex);
        assertTrue(Color.red(copied) > 240 && Color.green(copied) < 16 && Color.blue(copied) < 16);
        tap(dialog.pickImageButton);                                    // another photo can be picked
        assertTrue(com.galderix.kit.utils.ImagePickerSheet.sheetDialog.isShowing());
    }

    /** On a light grey photo the readouts beside the crosshair turn black. */
    @Test
    public void aLightColourGetsBlackReadouts() throws Exception {
        com.galderix.kit.utils.ImagePickerSheet.sheetDialog = null;   // a sheet another test left open has no window now
        ToolBoxActivity toolBox = Tools.toolBox();
        ColorPickerActivity2 dialog = (ColorPickerActivity2) Tools.open(toolBox, "取色器");
        java.io.File photo = new java.io.File(toolBox.getCacheDir(), "grey.png");
        Bitmap grey = Bitmap.createBitmap(dialog.imageView.getWidth(), dialog.imageView.getHeight(), Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(200, 200, 200));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Tools.gallery(toolBox, photo);
        dialog.copyButton.performClick();
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.sourceBitmap != null));
        Tools.idle();
        long now = SystemClock.uptimeMillis();
        dialog.imageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("R=200", dialog.redText.getText().toString());
        assertEquals(Color.BLACK, dialog.hexText.getCurrentTextColor());
    }
}
