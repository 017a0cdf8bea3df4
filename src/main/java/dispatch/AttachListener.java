/*
 * Starts the ImageView's drawable when the view is attached to a window and stops it when
 * detached, and does nothing when the drawable is not Animatable.
 */
package dispatch;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Keeps an animated picture of the image viewer running only while its view is attached to a
 * window.
 */
public final class AttachListener implements View.OnAttachStateChangeListener {
    public final Object target;
    public final int kind;

    public AttachListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // The drawable is read at each event, so a picture set after registration is the one
        // started; a view that is not an ImageView fails this cast.
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
