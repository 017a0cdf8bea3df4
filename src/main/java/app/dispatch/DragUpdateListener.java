package app.dispatch;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.screens.ItemDetailViews;

import com.galderix.kit.ui.toolbox.RandomRouletteCanvas;
import com.galderix.kit.ui.toolbox.TeleprompterDetailsActivity;
import com.galderix.kit.utils.EmojiSheetHelper;

/**
 * Applies an animator's value on each frame; kind picks the target: 2 turns the roulette wheel,
 * 3 scrolls the teleprompter, 4 scrolls the weather details text, any other kind sets the height
 * of a dragged sheet.
 */
public final class DragUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object target;
    public final int kind;

    public DragUpdateListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (kind) {
            case 2: {
                RandomRouletteCanvas canvas = (RandomRouletteCanvas) target;
                canvas.rotationAngle = (Float) animation.getAnimatedValue();
                canvas.invalidate();
                return;
            }
            case 3:
                ((TeleprompterDetailsActivity) target).scrollView.scrollTo(0, (Integer) animation.getAnimatedValue());
                return;
            case 4:
                ((ItemDetailViews) target).scrollContainer.scrollTo(0, Math.round((Float) animation.getAnimatedValue()));
                return;
            default: {
                View sheet = ((EmojiSheetHelper) target).sheetView;
                ViewGroup.LayoutParams params = sheet.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                sheet.setLayoutParams(params);
            }
        }
    }
}
