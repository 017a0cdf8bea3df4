/*
 * Image view that can draw a small badge icon, tinted white, in its bottom-right corner on top of
 * the image. The visible flag turns the badge on, and useAltBadge picks which of two badge bitmaps
 * is drawn. Both bitmaps are decoded when first needed and then shared by every instance through
 * static fields.
 */
package app.click;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatImageView;

public final class CornerBadgeView extends AppCompatImageView {
    public static Bitmap badgeBitmap;
    public static Bitmap badgeBitmapAlt;
    public boolean visible;
    public boolean useAltBadge;
    public final int padding;
    public final Paint paint;
    public final int inset;
    public final Rect bounds;

    public CornerBadgeView(Context context) {
        super(context, null);
        this.paint = new Paint(1);
        this.bounds = new Rect();
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds dp to pixels: at density 2.75, 16 dp is 44.0 + 0.5,
        // giving 44, and 6 dp is 16.5 + 0.5, giving 17.
        this.padding = (int) ((16 * density) + 0.5f);
        this.inset = (int) ((6 * density) + 0.5f);
        // Color -1 is opaque white; SRC_IN keeps the bitmap's alpha and paints its shape white.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN);
        this.paint.setColorFilter(filter);
        if (badgeBitmap == null) {
            badgeBitmap = BitmapFactory.decodeResource(getResources(), 0x7f100042);
        }
        if (badgeBitmapAlt == null) {
            badgeBitmapAlt = BitmapFactory.decodeResource(getResources(), 2131755090);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.visible) {
            return;
        }
        Bitmap bitmapToDraw = this.useAltBadge ? badgeBitmapAlt : badgeBitmap;
        if (bitmapToDraw == null) return;
        
        // 计算绘制坐标 (右下角)
        int right = getWidth() - inset;
        int bottom = getHeight() - inset;
        int left = right - padding;
        int top = bottom - padding;
        
        // If the view is under 22 dp wide or tall, the badge plus its inset would not fit, so the
        // badge is skipped.
        if (left >= 0 && top >= 0) {
            Rect work = this.bounds;
            work.set(left, top, right, bottom);
            // A null source rect scales the whole bitmap into the padding-sized square.
            canvas.drawBitmap(bitmapToDraw, null, work, this.paint);
        }
    }
}
