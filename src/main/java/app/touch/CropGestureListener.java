package app.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galderix.kit.ui.toolbox.PerlerBoardView;
import com.galderix.kit.ui.toolbox.SquareCropView;
import com.galderix.kit.widget.ScaleRulerView;
import com.galderix.kit.widget.ZoomableImageView;

/**
 * Gesture listener of the app's custom views, chosen by kind: 1 flings the ruler of a
 * ScaleRulerView, 2 drags (and on a double tap refits) a ZoomableImageView, 4 pans a
 * PerlerBoardView, 5 pans the picture under a SquareCropView's frame. The target must match the
 * kind.
 */
public final class CropGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final Object target;

    public CropGestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (kind != 1) {
            return false;
        }
        ScaleRulerView ruler = (ScaleRulerView) target;
        // Moving the finger right lowers the offset, so the fling runs against velocityX.
        float max = ruler.tickCount > 1 ? (ruler.tickCount - 1) * ruler.tickSpacing : 0f;
        ruler.flinging = true;
        ruler.scroller.fling((int) ruler.scrollOffset, 0, (int) -velocityX, 0, 0, (int) max, 0, 0);
        ruler.postInvalidateOnAnimation();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (kind) {
            case 2: {
                ZoomableImageView view = (ZoomableImageView) target;
                view.imageMatrix.postTranslate(-distanceX, -distanceY);
                ZoomableImageView.fixTranslation(view);
                view.setImageMatrix(view.imageMatrix);
                return true;
            }
            case 4: {
                PerlerBoardView board = (PerlerBoardView) target;
                board.offsetX -= distanceX;
                board.offsetY -= distanceY;
                PerlerBoardView.clampOffset(board);
                board.invalidate();
                return true;
            }
            case 5: {
                SquareCropView crop = (SquareCropView) target;
                crop.offsetX -= distanceX;
                crop.offsetY -= distanceY;
                SquareCropView.clampOffsets(crop);
                crop.invalidate();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (kind == 2) {
            ((ZoomableImageView) target).fitToView();
            return true;
        }
        return false;
    }
}
