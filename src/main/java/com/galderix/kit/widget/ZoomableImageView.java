/*
 * Shows a drawable through an image matrix that it scales to fit and centers, and passes touches
 * to a scale detector and a gesture detector whose listeners receive this view. The first global
 * layout with a positive padded size records the view size and fits any drawable. After that, each
 * new drawable is refit; before it, fitToView returns early while any size is zero. imageMatrix
 * and matrixValues are shared scratch state: fixTranslation edits imageMatrix in place but does
 * not call setImageMatrix, so a caller must apply it afterwards.
 */
package com.galderix.kit.widget;

import app.adapter.BlockingTouchListener;
import app.click.EmptyMarker;
import app.click.ScaleGestureListener;
import app.touch.CropGestureListener;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener {
   public static final int initialValue = 0;
   public int drawableWidth;
   public int drawableHeight;
   public int viewWidth;
   public int viewHeight;
   public boolean laidOut;
   public final Matrix imageMatrix = new Matrix();
   /**
    * Scratch buffer for Matrix.getValues, reused so fixTranslation does not allocate on each call.
    */
   public final float[] matrixValues = new float[9];
   /**
    * Base scale chosen by fitToView; zoom is reset to 1 whenever the image is refit.
    */
   public float scale = 1.0f;
   public float zoom = 1.0f;
   public final ScaleGestureDetector scaleDetector;
   public final GestureDetector gestureDetector;

   public ZoomableImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setScaleType(ImageView.ScaleType.MATRIX);
      this.setOnTouchListener(new BlockingTouchListener(1));

      this.scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleGestureListener(0, this));
      this.gestureDetector = new GestureDetector(this.getContext(), new CropGestureListener(2, this));

      this.getViewTreeObserver().addOnGlobalLayoutListener(this);
   }

   /**
    * Per axis, an image no larger than the view is centered, and a larger one is pushed back so no
    * gap shows at either edge. Example: a 200 wide drawable at scale 2 is 400 wide in a 300 view.
    * With transX 50, fixX is -50; with transX -150 the right edge sits at 250, so fixX 50 moves it
    * to 300. A 200 wide image at transX 10 gets fixX 40 and lands at the centered 50.
    */
   public static void fixTranslation(ZoomableImageView u) {
      Matrix m = u.imageMatrix;
      float[] v = u.matrixValues;
      m.getValues(v);

      float scaleX = v[Matrix.MSCALE_X];
      float scaleY = v[Matrix.MSCALE_Y];
      float transX = v[Matrix.MTRANS_X];
      float transY = v[Matrix.MTRANS_Y];

      float imgWidth = u.drawableWidth * scaleX;
      float imgHeight = u.drawableHeight * scaleY;

      float fixX = 0;
      float fixY = 0;

      // If image is smaller than view, center it
      if (imgWidth <= u.viewWidth) {
         fixX = (u.viewWidth - imgWidth) / 2f - transX;
      } else {
         // Don't let image move past left edge
         if (transX > 0) fixX = -transX;
         // Don't let image move past right edge
         else if (transX + imgWidth < u.viewWidth) fixX = u.viewWidth - (transX + imgWidth);
      }

      if (imgHeight <= u.viewHeight) {
         fixY = (u.viewHeight - imgHeight) / 2f - transY;
      } else {
         // Don't let image move past top edge
         if (transY > 0) fixY = -transY;
         // Don't let image move past bottom edge
         else if (transY + imgHeight < u.viewHeight) fixY = u.viewHeight - (transY + imgHeight);
      }

      // Both axes are corrected in one post-translation, applied after the existing scale.
      if (fixX != 0 || fixY != 0) m.postTranslate(fixX, fixY);

      // Read back the corrected translation
      m.getValues(v);
      float fixedTransX = v[Matrix.MTRANS_X];
      float fixedTransY = v[Matrix.MTRANS_Y];
   }

   /**
    * Uses the smaller of the two axis ratios so the whole image fits. Example: a 1000x500 drawable
    * in a 400x400 view gives scaleW 0.4 and scaleH 0.8, so scale 0.4, a 400x200 image and a
    * translation of (0, 100).
    */
   public final void fitToView() {
      // Drawables without an intrinsic size report -1, so this guard skips them as well as calls
      // made before the view has a size.
      if (drawableWidth <= 0 || drawableHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) return;

      // Calculate scale to fit image inside view while maintaining aspect ratio
      float scaleW = (float) viewWidth / drawableWidth;
      float scaleH = (float) viewHeight / drawableHeight;
      scale = Math.min(scaleW, scaleH);
      zoom = 1f;

      // Reset discards any earlier zoom or pan before the fresh scale and centering are applied.
      imageMatrix.reset();
      imageMatrix.postScale(scale, scale);

      float imgWidth = drawableWidth * scale;
      float imgHeight = drawableHeight * scale;

      float translateX = (viewWidth - imgWidth) / 2f;
      float translateY = (viewHeight - imgHeight) / 2f;
      imageMatrix.postTranslate(translateX, translateY);

      setImageMatrix(imageMatrix);
   }

   @Override
   public final void onGlobalLayout() {
      // Fits only once; a pass where either padded size is zero leaves laidOut false, so the next
      // layout retries.
      if (laidOut) return;

      viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
      viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

      if (viewWidth > 0 && viewHeight > 0) {
         Drawable d = getDrawable();
         if (d != null) {
            drawableWidth = d.getIntrinsicWidth();
            drawableHeight = d.getIntrinsicHeight();
            fitToView();
         }
         // Set even when there is no drawable; setImageDrawable then does the fit when one
         // arrives.
         laidOut = true;
      }
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      // Without a usable drawable size, touches bypass both detectors.
      if (drawableWidth <= 0 || drawableHeight <= 0) return super.onTouchEvent(event);

      // Both detectors are called before the results are combined, so each sees every event even
      // when the other handles it.
      boolean scaled = scaleDetector.onTouchEvent(event);
      boolean scrolled = gestureDetector.onTouchEvent(event);

      return scaled || scrolled || super.onTouchEvent(event);
   }

   @Override
   public void setImageDrawable(Drawable drawable) {
      super.setImageDrawable(drawable);
      if (drawable != null) {
         drawableWidth = drawable.getIntrinsicWidth();
         drawableHeight = drawable.getIntrinsicHeight();
         // Before the first layout the view size is unknown, and onGlobalLayout performs the fit
         // instead.
         if (laidOut && viewWidth > 0 && viewHeight > 0) {
            fitToView();
         }
      } else {
         // Zero sizes make onTouchEvent skip the detectors and make fitToView do nothing.
         drawableWidth = 0;
         drawableHeight = 0;
      }
   }

   public void setOnScaleChangeListener(EmptyMarker emptyMarker) {

   }
}
