/*
 * Handles network responses for BadgeActivity in two kinds. Kind 0 parses a user record and fills
 * the header avatar, name and day count. Any other kind parses a list, replaces the activity's
 * badges with it and refreshes badgeAdapter. Both kinds deserialize with the activity's shared
 * gson, using anonymous subclasses to carry the generic Result type. Parse errors are caught and
 * logged instead of thrown, and failures only log, leaving the screen as it was.
 */
package com.galderix.kit.ui;

import com.bumptech.glide.Glide;


import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.AppUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class BadgeResponseCallback implements ResponseCallback {
   public final int kind;
   public final BadgeActivity target;

   public BadgeResponseCallback(BadgeActivity target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onResponse(String response) {
      switch (kind) {
         case 0: {
            LogUtils.info(response, "BadgeActivity getUser onResponse");
            BadgeActivity activity = target;
            // Kind 0 skips the whole update once the activity is finishing or destroyed, because
            // Glide.with refuses a destroyed activity and the views are no longer shown.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               try {
                  // The anonymous subclass captures the full generic Result type, so Gson can
                  // build the User payload that is cast below instead of a plain map.
                  Type type = new BadgeActivity$1$1().getType();
                  Result result = (Result) activity.gson.fromJson(response, type);
                  if (result != null && result.getCode() == 200 && result.getData() != null) {
                     User user = (User) result.getData();
                     Glide.with(activity)
                             .load(RichTextUrlUtils.convertMediaUrls(user.getHeadimg())).into(activity.binding.remoteName);
                     activity.binding.fileList.setText(user.getName());
                     // When the user record has no etime, the day count is left untouched.
                     if (user.getEtime() != null) {
                        activity.showDaysSince(user.getEtime().intValue(), false);
                     }
                  }
               } catch (Exception e) {
                  LogUtils.info(e.getMessage(), "BadgeActivity getUser parse fail");
               }
            }
            return;
         }
         default: {
            BadgeActivity activity = target;
            LogUtils.info(response, "BadgeActivity onResponse");
            try {
               Type type = new BadgeActivity$2$1().getType();
               Result result = (Result) activity.gson.fromJson(response, type);
               // A non-200 result shows the server's message as a toast, and a null parse shows
               // nothing; in either case the badge list stays unchanged.
               if (result == null || result.getCode() != 200) {
                  if (result != null) {
                     AppUtils.showToast(activity, result.getMsg());
                  }
                  return;
               }
               ArrayList data = (ArrayList) result.getData();
               if (data == null) {
                  return;
               }
               // The activity keeps its own list object; only its contents are replaced before the
               // adapter is told to redraw.
               ArrayList badges = activity.badges;
               badges.clear();
               badges.addAll(data);
               activity.badgeAdapter.notifyDataSetChanged();
            } catch (Exception e) {
               LogUtils.info(e.getMessage(), "BadgeActivity parse fail");
            }
            return;
         }
      }
   }

   @Override
   public final void onFailure(IOException e) {
      // Failures of either kind only log the exception message, with no retry and nothing shown to
      // the user.
      switch (kind) {
         case 0:
            LogUtils.info(e.getMessage(), "BadgeActivity getUser onFailure");
            return;
         default:
            LogUtils.info(e.getMessage(), "BadgeActivity onFailure");
            return;
      }
   }
}
