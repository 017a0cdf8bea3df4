package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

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
        Tools.gallery(toolBox, Tools.photo("logo.jpg", 100, 100));
        QrCodeActivity dialog = (QrCodeActivity) Tools.open(toolBox, "二维码生成");

        tap(dialog.leftCard);
        assertEquals("请输入二维码内容", dialog.inputLayout.getError().toString());
        assertEquals(dialog.inputLayout, dialog.inputEdit.getParent().getParent());   // the error shows under the field
        assertTrue(dialog.darkCardView.getHeight() > 0 && !dialog.backButton.isShown());
        tap(dialog.rightToggleButton);
        assertTrue(dialog.backButton.isShown());   // 带Logo shows the logo picker
        assertEquals(Color.WHITE, dialog.rightToggleButton.getCurrentTextColor());   // on the checked tint
        Tools.idle();
        tap(dialog.backButton);                      // pick the red photo as the logo
        Tools.pickInSheet(1);
        assertTrue(Tools.waitFor(() -> dialog.logoBitmap != null));

        dialog.inputEdit.setText("https://kit.example/hello");
        tap(dialog.leftCard);
        assertTrue(Tools.waitFor(() -> dialog.qrBitmap != null));
        Bitmap qr = dialog.qrBitmap;
        assertEquals("the quiet zone is the light colour", Color.WHITE, qr.getPixel(0, 0));
        assertTrue("the logo in the centre", Color.red(qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2)) > 200
                && Color.green(qr.getPixel(qr.getWidth() / 2, qr.getHeight() / 2)) < 60);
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
        TextInputLayout hex = ShadowDialog.getLatestDialog().findViewById(R.id.text_editor_int);
        assertEquals("#RRGGBB", hex.getHint().toString());
    }
}
