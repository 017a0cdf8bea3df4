/*
 * Handles pinch-zoom for three kinds of view, chosen by the type code given at construction: 0 for
 * ZoomableImageView, 1 for PerlerBoardView, and any other value for SquareCropView. Each onScale
 * call multiplies the view's stored zoom by the detector's scale factor, clamps it to that view's
 * range, lets the view clamp its offsets and then redraws. The listener writes the view's public
 * fields directly, and the type code must match the view's class or the cast throws.
 */
package app.click;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.galderix.kit.ui.toolbox.PerlerBoardView;
import com.galderix.kit.ui.toolbox.SquareCropView;
import com.galderix.kit.widget.ZoomableImageView;

public final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int type;
    public final View view;

    public ScaleGestureListener(int type, View view) {
        super();
        this.type = type;
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Returning true in every branch tells the detector the event was consumed, so the next
        // scale factor is measured from this point.
        switch (this.type) {
            case 0: {
                float currentScale = detector.getScaleFactor();
                ZoomableImageView view = (ZoomableImageView) this.view;
                float zoom = view.zoom;
                float newZoom = zoom * currentScale;
                float scale = currentScale;
                // Example: zoom 1.2 with factor 0.5 gives 0.6, so scale becomes 1 / 1.2 ≈ 0.833
                // and the matrix lands exactly at zoom 1.
                if (newZoom < 1.0F) {
                    scale = 1.0F / zoom;
                }

                // Same for the upper bound: zoom 3 with factor 1.5 gives 4.5, so scale becomes 4 /
                // 3 and the matrix reaches exactly zoom 4.
                if (newZoom > 4.0F) {
                    scale = 4.0F / view.zoom;
                }
                Matrix imageMatrix = view.imageMatrix;
                imageMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                // The stored zoom is clamped to the same 1 to 4 range the matrix step was limited
                // to, keeping the field and the matrix in step.
                view.zoom = Math.max(1.0F, Math.min(4.0F, newZoom));
                ZoomableImageView.fixTranslation(view);
                view.setImageMatrix(imageMatrix);
                return true;
            }
            case 1: {
                float scale = detector.getScaleFactor();
                PerlerBoardView view = (PerlerBoardView) this.view;
                // The board's zoom stays within 1 to 8, and clampOffset runs afterwards because
                // the visible area has changed.
                view.zoom = Math.max(1.0F, Math.min(8.0F, view.zoom * scale));
                PerlerBoardView.clampOffset(view);
                view.invalidate();
                return true;
            }
            default: {
                float scale = detector.getScaleFactor();
                SquareCropView view = (SquareCropView) this.view;
                float newScale = view.scale * scale;
                newScale = Math.max(view.fitScale, Math.min(view.maxScale, newScale));
                float focusX = detector.getFocusX();
                float focusY = detector.getFocusY();
                // Converts the focus point to content coordinates under the old scale so the same
                // content point stays under the fingers. Example: focus 300, offset 100, scale 2
                // give content 100, and a new scale of 3 gives offset 300 - 100 × 3 = 0.
                float contentX = (focusX - view.offsetX) / view.scale;
                float contentY = (focusY - view.offsetY) / view.scale;
                view.scale = newScale;
                view.offsetX = focusX - contentX * newScale;
                view.offsetY = focusY - contentY * newScale;
                SquareCropView.clampOffsets(view);
                view.invalidate();
                return true;
            }
        }
    }
}
