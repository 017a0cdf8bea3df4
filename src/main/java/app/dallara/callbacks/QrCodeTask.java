/*
 * Runs one of two jobs, chosen by which constructor built the task. The File/ImageView constructor
 * sets kind 0, and run simply forwards that work to DallaRa.loadImage. The String/Bitmap
 * constructor sets kind 1: run encodes the text with ZXing into a bit matrix and paints it into an
 * ARGB bitmap with the dark and light colors. It then stamps an optional scaled logo in the center
 * and posts the bitmap to the activity through a main-looper Handler. The posted bitmap can be
 * null.
 */
package app.dallara.callbacks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.toolbox.BitmapResultRunnable2;
import com.galderix.kit.ui.toolbox.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.Hashtable;

/**
 * Either retries loading an image file into an DallaRa, or renders a QR code
 * with an optional centered logo and posts it to the main thread.
 */
public final class QrCodeTask implements Runnable {

  public final KeyEvent.Callback target;
  public final Object source;
  public final Object image;
  public final int qrSize;
  public final int darkColor;
  public final int lightColor;

  public final int kind;

  public QrCodeTask(DallaRa target, File source, ImageView image, int qrSize, int darkColor, int lightColor) {
    super();

    this.kind = 0x0;
    this.target = target;
    this.source = source;
    this.image = image;
    this.qrSize = qrSize;
    this.darkColor = darkColor;
    this.lightColor = lightColor;
  }

  public QrCodeTask(QrCodeActivity target, String source, int qrSize, int darkColor, int lightColor, Bitmap image) {
    super();

    this.kind = 0x1;
    this.target = target;
    this.source = source;
    this.qrSize = qrSize;
    this.darkColor = darkColor;
    this.lightColor = lightColor;
    this.image = image;
  }

  @Override
  public void run() {
    Bitmap qrBitmap = null;
    final int foregroundColor = this.darkColor;
    final KeyEvent.Callback callback = this.target;
    final Object image = this.image;
    final int backgroundColor = this.lightColor;
    int qrSize = this.qrSize;
    Object qrCodeContent = this.source;
    switch (kind) {
      case 0x0:
        int retryIncrement = 1;
        int qrCodeSize = this.qrSize;
        DallaRa watcher = (DallaRa) callback;
        File file = (File) qrCodeContent;
        ImageView imageView = (ImageView) image;
        // Kind 0 does no drawing itself and passes the file, image view, size and colors on to the
        // DallaRa instance.
        watcher.loadImage(file, imageView,  qrCodeSize, foregroundColor, lightColor + retryIncrement);
        break;
      case 0x1:
        QrCodeActivity activity = (QrCodeActivity) callback;

        qrCodeContent = (String)qrCodeContent;
        Bitmap qrCodeImage = null;

        // TextUtils.isEmpty also returns true for null. Empty content or a non-positive size skips
        // encoding, so the null result below is still posted to the activity.
        if (!TextUtils.isEmpty((String) qrCodeContent) && qrSize > 0) {
          try {
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H restores up to about 30% of damaged modules, which is what lets a centered
            // logo cover part of the code and still scan.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, "1");
            // The matrix can come back larger than qrSize when the content needs more modules than
            // the requested pixels, so every later step reads the matrix's real width and height.
            BitMatrix matrix = new QRCodeWriter().encode((String) qrCodeContent, BarcodeFormat.QR_CODE, qrSize, qrSize, hints);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            // Set bits get foregroundColor.
            for (int y = 0; y < matrix.getHeight(); y++) {
              for (int x = 0; x < matrix.getWidth(); x++) {
                // Pixels are stored row by row: with a width of 200, module (3, 2) lands at index
                // 2*200+3 = 403.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
              }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
            qrCodeImage = bitmap;
          } catch (WriterException e) {
            qrCodeImage = null;
          }
        }
        qrBitmap = null;
        if (qrCodeImage != null) {
          Bitmap overlayLogo = (Bitmap) image;
          if (overlayLogo != null) {
            int qrCodeWidth = qrCodeImage.getWidth();
            int qrCodeHeight = qrCodeImage.getHeight();
            // The logo box is one fifth of the shorter side, so a 300×300 code gives 60. Codes
            // under 40 pixels give a box below 8, and the plain code is used without a logo.
            int maxLogoSize = Math.min(qrCodeWidth, qrCodeHeight) / 5;
            if (maxLogoSize >= 8) {
              // The logo is scaled uniformly to fit the box: a 120×60 logo in a 60 box scales by
              // 0.5 to 60×30. Math.max keeps very thin logos at least one pixel.
              float maxScale = Math.min((float) maxLogoSize / overlayLogo.getWidth(), (float) maxLogoSize / overlayLogo.getHeight());
              int scaledLogoWidth = Math.max(1, Math.round(overlayLogo.getWidth() * maxScale));
              int scaledLogoHeight = Math.max(1, Math.round(overlayLogo.getHeight() * maxScale));
              Bitmap resizedLogo = Bitmap.createScaledBitmap(overlayLogo, scaledLogoWidth, scaledLogoHeight, true);
              // The logo is drawn onto a mutable ARGB copy, so qrCodeImage itself is not modified.
              Bitmap mutableQrCode = qrCodeImage.copy(Bitmap.Config.ARGB_8888, true);
              Canvas canvas = new Canvas(mutableQrCode);
              Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
              // The centered rectangle for a 60-pixel logo on a 300-pixel code runs from 120 to
              // 180.
              int logoLeft = (qrCodeWidth - scaledLogoWidth) / 2;
              int logoTop = (qrCodeHeight - scaledLogoHeight) / 2;
              int logoRight = (qrCodeWidth + scaledLogoWidth) / 2;
              int logoBottom = (qrCodeHeight + scaledLogoHeight) / 2;
              paint.setColor(backgroundColor);
              // A background-colored border of 2 pixels is painted first, so dark modules do not
              // touch the logo's edges.
              canvas.drawRect(new Rect(logoLeft - 2, logoTop - 2, logoRight + 2, logoBottom + 2), paint);
              canvas.drawBitmap(resizedLogo, null, new Rect(logoLeft, logoTop, logoRight, logoBottom), paint);
              // createScaledBitmap can return the source itself when the size is unchanged.
              // Recycling only a distinct copy keeps the caller's logo usable.
              if (resizedLogo != overlayLogo) {
                resizedLogo.recycle();
              }
              qrBitmap = mutableQrCode;
            } else {
              qrBitmap = qrCodeImage;
            }
          } else {
            qrBitmap = qrCodeImage;
          }
        }


        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new BitmapResultRunnable2(activity, qrBitmap, 0));
        break;
      default:
    }

  }
}
