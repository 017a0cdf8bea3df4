/*
 * Checks the QR-code generator dialog with native graphics, so that drawn bitmaps hold real
 * pixels. The first test refuses empty input with an error on the field. It then picks a gallery
 * photo as the centre logo through the 带Logo toggle and the image sheet, generates a code, and
 * decodes it with ZXing to show the code stays readable with the logo. The other two tests open
 * the colour pickers: the text-colour picker keeps a six-digit hex and moves its lightness thumb,
 * and the background picker carries a low alpha into the generated bitmap.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.galderix.kit.R;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityTest {

    @Test
    public void typedTextBecomesADarkOnLightQrCodeWithThePickedLogoAndEmptyTextIsRefused() throws Exception {
        ToolBoxActivity toolBox = Tools.toolBox();
        // The gallery is seeded with one 100×100 photo before the dialog opens; the centre-pixel
        // check later relies on this photo being strongly red.
        Tools.gallery(toolBox, Tools.photo("logo.jpg", 100, 100));
        QrCodeActivity dialog = (QrCodeActivity) Tools.open(toolBox, "二维码生成");

        tap(dialog.leftCard);
        assertEquals("请输入二维码内容", dialog.inputLayout.getError().toString());
        // The grandparent is checked rather than the parent because TextInputLayout places its
        // EditText inside an inner frame.
        assertEquals(dialog.inputLayout, dialog.inputEdit.getParent().getParent());   // the error shows under the field
        assertTrue(dialog.darkCardView.getHeight() > 0 && !dialog.backButton.isShown());
        tap(dialog.rightToggleButton);
        assertTrue(dialog.backButton.isShown());   // 带Logo shows the logo picker
        assertEquals(Color.WHITE, dialog.rightToggleButton.getCurrentTextColor());   // on the checked tint
        Tools.idle();
        tap(dialog.backButton);                      // pick the red photo as the logo
        Tools.pickInSheet(1);
        // The logo is decoded asynchronously, so the test waits for logoBitmap before generating;
        // otherwise the centre check could run against a code with no logo yet.
        assertTrue(Tools.waitFor(() -> dialog.logoBitmap != null));

        dialog.inputEdit.setText("https://kit.example/hello");
        tap(dialog.leftCard);
        assertTrue(Tools.waitFor(() -> dialog.qrBitmap != null));
        Bitmap qr = dialog.qrBitmap;
        // Pixel (0, 0) lies in the margin around the modules, so it shows the background colour.
        assertEquals("the quiet zone is the light colour", Color.WHITE, qr.getPixel(0, 0));
        // Red above 200 and green below 60 at the centre fit the logo photo, not the dark modules
        // or the white background.
        assertTrue("the logo in the centre", Color.red(qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2)) > 200
                && Color.green(qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2)) < 60);
        // The ARGB pixel array is what RGBLuminanceSource takes, and HybridBinarizer thresholds
        // it; decode throws if no code is found, which fails the test.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("https://kit.example/hello", read);
    }

    @Test
    public void theTextColourFieldIsLabelledWithTheSixDigitFormItKeeps() {
        QrCodeActivity dialog = (QrCodeActivity) Tools.open(Tools.toolBox(), "二维码生成");
        tap(dialog.darkCard);   // 文字颜色: no alpha slider, the field keeps #RRGGBB
        // The latest dialog is the picker opened by tapping darkCard, and text_editor_int is its
        // hex field's layout.
        TextInputLayout hex = ShadowDialog.getLatestDialog().findViewById(R.id.text_editor_int);
        assertEquals("#RRGGBB", hex.getHint().toString());

        // A typed colour moves the lightness thumb to its lightness (0.54); the field keeps it.
        hex.getEditText().setText("#1E3A8A");
        Tools.idle();
        ViewGroup column = (ViewGroup) hex.getParent();
        View lightness = column.getChildAt(1);
        assertTrue(lightness instanceof slider.LightnessSlider);
        Bitmap drawn = Bitmap.createBitmap(lightness.getWidth(), lightness.getHeight(), Bitmap.Config.ARGB_8888);
        lightness.draw(new Canvas(drawn));
        // Rows are scanned from the top until one has a non-transparent pixel. On that row, first
        // and last are the leftmost and rightmost drawn columns, and their midpoint is the thumb's
        // centre.
        int y = 0, first = -1, last = -1;   // the thumb's top edge: the first row drawn on
        while (first < 0 && y < drawn.getHeight()) {
            for (int x = 0; x < drawn.getWidth(); x++) if (Color.alpha(drawn.getPixel(x, y)) > 0) { if (first < 0) first = x; last = x; }
            y++;
        }
        float r = 10 * lightness.getResources().getDisplayMetrics().density;
        // The track is inset by the thumb radius r (10dp) at each end, so position = (centre − r)
        // / (width − 2r). For example, width 300 and r 10 with centre 161.2 gives 151.2 / 280 =
        // 0.54.
        assertEquals(0.54f, ((first + last) / 2f - r) / (lightness.getWidth() - 2 * r), 0.02f);
        assertEquals("#1E3A8A", hex.getEditText().getText().toString());
    }

    @Test
    public void aNearlyClearBackgroundKeepsItsAlphaInTheCode() throws Exception {
        QrCodeActivity dialog = (QrCodeActivity) Tools.open(Tools.toolBox(), "二维码生成");
        // Round 0 sets the alpha and confirms. Round 1 reopens the picker only to read the hex
        // field, then breaks before tapping anything.
        for (int round = 0; round < 2; round++) {
            tap(dialog.lightCard);   // 背景颜色, with an alpha slider
            androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ViewGroup column = ToolBox.colourColumn(picker);
            Tools.idle();
            View wheel = column.getChildAt(0), alpha = column.getChildAt(2);
            wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
            if (round == 1) {   // reopened, the field keeps the alpha
                assertEquals("#08FFFFFF", ((android.widget.EditText) picker.findViewById(R.id.edit_text_item)).getText().toString());
                break;
            }
            // x = r + 0.03·(width − 2r) taps 3% along the track. On a 0–255 alpha scale that is
            // 7.65, which rounds to the 8 expected here and the 08 in the hex.
            float r = 10 * alpha.getResources().getDisplayMetrics().density, x = r + 0.03f * (alpha.getWidth() - 2 * r);
            ToolBox.tapAt(alpha, x, alpha.getHeight() / 2f);   // the alpha slider near its left end: alpha 8
            tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            Tools.idle();
        }
        dialog.inputEdit.setText("hello");
        tap(dialog.leftCard);   // 生成
        assertTrue(Tools.waitFor(() -> dialog.qrBitmap != null));
        // The corner pixel is background, so its alpha of 8 shows the code was drawn on the
        // translucent background, not an opaque one.
        assertEquals(8, Color.alpha(dialog.qrBitmap.getPixel(0, 0)));
    }
}
