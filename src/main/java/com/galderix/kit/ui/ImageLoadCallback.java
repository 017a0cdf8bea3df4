package com.galderix.kit.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.galderix.kit.base.BaseActivity;

import imageerror.ImageError;
import imageloader.ImageLoadListener;

/**
 * Kind 0 targets AvatarPreviewActivity and any other kind targets BadgeDetailActivity. Success and
 * failure act the same, so the enter transition starts whether or not the image loads.
 */
public final class ImageLoadCallback implements ImageLoadListener {
   public final int kind;
   public final BaseActivity target;

   public ImageLoadCallback(BaseActivity target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onLoadComplete(Object resource) {
      switch (kind) {
         case 0: {
            Drawable drawable = (Drawable) resource;
            AvatarPreviewActivity activity = (AvatarPreviewActivity) this.target;
            Handler handler = activity.handler;
            CallbackRunnable enterTimeout = activity.enterTimeout;
            // Removing the pending enterTimeout and posting it again runs it now instead of
            // waiting for its delayed post.
            handler.removeCallbacks(enterTimeout);
            activity.handler.post(enterTimeout);
            return;
         }
         default: {
            Drawable drawable = (Drawable) resource;
            BadgeDetailActivity activity = (BadgeDetailActivity) this.target;
            ((ImageView) activity.binding.iconView).post(activity.postponedEnterTask);
            return;
         }
      }
   }

   @Override
   public final void onLoadFailed(ImageError error) {
      switch (kind) {
         case 0: {
            AvatarPreviewActivity activity = (AvatarPreviewActivity) this.target;
            Handler handler = activity.handler;
            CallbackRunnable enterTimeout = activity.enterTimeout;
            handler.removeCallbacks(enterTimeout);
            activity.handler.post(enterTimeout);
            return;
         }
         default: {
            BadgeDetailActivity activity = (BadgeDetailActivity) this.target;
            ((ImageView) activity.binding.iconView).post(activity.postponedEnterTask);
            return;
         }
      }
   }
}
