package gnss;

import android.graphics.Paint;

import app.draw.LinearDotPainter;
import app.draw.RingDotPainter;
import app.draw.ViewHost;
import support.PaintHolder;

/**
 * Colour-wheel renderer factory of the colour pickers (the dialog builder and the toolbox
 * screens): type 1 draws the "flower" wheel, whose dots grow towards the rim, any other type the
 * plain circle wheel.
 */
public final class GnssStatusDispatcher {
    private GnssStatusDispatcher() {
    }

    public static ViewHost createRenderer(int type) {
        if (type == 1) {
            RingDotPainter painter = new RingDotPainter(type, false);
            painter.dotPaint = (Paint) PaintHolder.create().target;
            painter.hsv = new float[3];
            painter.spread = 1.2f;
            return painter;
        }
        LinearDotPainter painter = new LinearDotPainter(type, false);
        painter.dotPaint = (Paint) PaintHolder.create().target;
        painter.hsv = new float[3];
        return painter;
    }
}
