/*
 * Glide request listener that lets a postponed enter transition go ahead once the preview image
 * has either loaded or failed. Kind 0 reschedules the avatar activity's enterTimeout runnable to
 * run right away. The other kind posts the badge activity's postponedEnterTask on its icon view.
 */
package com.galderix.kit.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.galderix.kit.base.BaseActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Kind 0 targets AvatarPreviewActivity and any other kind targets BadgeDetailActivity. Success and
 * failure act the same, so the enter transition starts whether or not the image loads. Both
 * return false, so Glide still puts the result into the view.
 */
public final class ImageLoadCallback implements RequestListener<Drawable> {
   public final int kind;
   public final BaseActivity target;

   public ImageLoadCallback(BaseActivity target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
      switch (kind) {
         case 0: {
            Drawable drawable = resource;
            AvatarPreviewActivity activity = (AvatarPreviewActivity) this.target;
            Handler handler = activity.handler;
            CallbackRunnable enterTimeout = activity.enterTimeout;
            // Removing the pending enterTimeout before posting it again replaces any delayed run
            // with an immediate one and leaves a single queued copy.
            handler.removeCallbacks(enterTimeout);
            activity.handler.post(enterTimeout);
            return false;
         }
         default: {
            Drawable drawable = resource;
            BadgeDetailActivity activity = (BadgeDetailActivity) this.target;
            // Posting to the icon view defers the task to the main thread's queue instead of
            // running it inside Glide's callback.
            activity.binding.iconImage.post(activity.postponedEnterTask);
            return false;
         }
      }
   }

   @Override
   public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
      switch (kind) {
         case 0: {
            AvatarPreviewActivity activity = (AvatarPreviewActivity) this.target;
            Handler handler = activity.handler;
            CallbackRunnable enterTimeout = activity.enterTimeout;
            handler.removeCallbacks(enterTimeout);
            activity.handler.post(enterTimeout);
            // Returning false leaves the failure to Glide, which then sets the target's error
            // drawable, if one is configured.
            return false;
         }
         default: {
            BadgeDetailActivity activity = (BadgeDetailActivity) this.target;
            activity.binding.iconImage.post(activity.postponedEnterTask);
            return false;
         }
      }
   }
}
