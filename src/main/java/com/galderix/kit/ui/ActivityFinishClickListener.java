/*
 * Click handler that closes AvatarPreviewActivity with finishAfterTransition, so any
 * shared-element return transition plays before the activity goes away.
 */
package com.galderix.kit.ui;

import android.app.Activity;
import android.view.View;

public final class ActivityFinishClickListener implements View.OnClickListener {
   public final int mode;
   public final AvatarPreviewActivity activity;

   public ActivityFinishClickListener(AvatarPreviewActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Activity activity = this.activity;
      // Mode 0 and every other mode take the same path, so the mode value never changes the
      // outcome.
      switch (mode) {
         case 0:
            activity.finishAfterTransition();
            return;
         default:
            activity.finishAfterTransition();
            return;
      }
   }
}
