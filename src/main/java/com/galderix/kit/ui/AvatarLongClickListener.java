/*
 * On a long press of the avatar preview, either shows a short toast when the activity has no
 * avatarUri, or opens a full-height dialog with save and cancel buttons. The save button is wired
 * to ActionClickListener3 with mode 2 and the cancel button to ActionClickListener with mode 2.
 * After the dialog is shown, LivePhotoUtils.checkSavedImageAsync is handed the avatar URI and the
 * save button.
 */
package com.galderix.kit.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.utils.LivePhotoUtils;

public final class AvatarLongClickListener implements View.OnLongClickListener {
   public final AvatarPreviewActivity activity;

   public AvatarLongClickListener(AvatarPreviewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onLongClick(View view) {
      AvatarPreviewActivity activity = this.activity;
      if (activity.avatarUri == null) {
         Toast.makeText(activity, "暂无可保存的图片", 0).show();
      } else {
         FullHeightDialog dialog = new FullHeightDialog(activity);
         View content = LayoutInflater.from(activity).inflate(2131558583, null);
         dialog.setContentView(content);
         // The transparent window background lets the inflated layout's own background show in
         // place of the default dialog frame.
         dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
         LinearLayout saveButton = (LinearLayout) content.findViewById(2131362137);
         View cancelButton = (LinearLayout) content.findViewById(2131362322);
         saveButton.setOnClickListener(new ActionClickListener3(activity, dialog, 2));
         cancelButton.setOnClickListener(new ActionClickListener(dialog, 2));
         dialog.show();
         LivePhotoUtils.checkSavedImageAsync(activity, activity.avatarUri, saveButton);
      }
      // Returning true consumes the long press in both branches, so no ordinary click is delivered
      // after it.
      return true;
   }
}
