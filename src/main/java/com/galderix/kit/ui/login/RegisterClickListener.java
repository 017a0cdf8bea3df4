/*
 * Handles the registration screen's button clicks by an integer action. Actions 0 and 1 set the
 * gender. Action 2 opens the image picker, whose first pick goes to cropping. Action 3 builds a
 * year, month and day wheel dialog seeded from the stored birthday. Action 4 checks the form and
 * then either uploads the avatar before registering or registers straight away. Any other value
 * opens the account-bind dialog, whose confirm button is wired to ActionClickListener action 0.
 * The form state read and set by these branches is held in RegisterActivity fields.
 */
package com.galderix.kit.ui.login;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.OssUploader;
import text.StringUtils;
import common.CardDialog;
import listener.DismissListener;
import popup.BaseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** Click handlers of {@link RegisterActivity}: gender, avatar, birthday, submit and the account-bind dialog. */
public final class RegisterClickListener implements android.view.View.OnClickListener {
  /**
   * Values 0 to 4 each select a branch, and every other value opens the bind dialog.
   */
  public final int action;
  public final RegisterActivity activity;

  public RegisterClickListener(RegisterActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(android.view.View view) {
    RegisterActivity activity = this.activity;
    switch (this.action) {
      case 0:
        {
          activity.setGender("女");
        }
        break;
      case 1:
        {
          activity.setGender("男");
        }
        break;
      case 2:
        {
          // ImagePickCallback forwards only the first picked path to the crop screen and ignores
          // an empty result.
          LivePhotoUtils.pickImagesWithPermission(activity, 1, new ImagePickCallback(activity));
        }
        break;
      case 3:
        {
          Calendar calendar = Calendar.getInstance();
          int birthday = activity.birthday;
          // The birthday is stored in seconds, and zero or less means unset, so the wheels start
          // at today. Multiplying by 1000L keeps the product in long arithmetic; in int, anything
          // above about 2147483 seconds would overflow.
          if (birthday > 0) {
            calendar.setTimeInMillis(birthday * 1000L);
          }
          ImagePickCallback callback = new ImagePickCallback(activity);
          if (calendar == null) {
            calendar = Calendar.getInstance();
          }
          int year = calendar.get(Calendar.YEAR);
          // Calendar.MONTH is zero-based, so the month wheel is seeded with month + 1 and read
          // back with getValue() - 1.
          int month = calendar.get(Calendar.MONTH);
          int day = calendar.get(Calendar.DAY_OF_MONTH);
          CardDialog dialog = CardDialog.create(activity, 2131558529);
          dialog.setTitle("选择日期");
          dialog.setCancelable(true);
          WheelPickerView yearPicker = (WheelPickerView) CardDialog.dialogView.findViewById(2131363907);
          WheelPickerView monthPicker = (WheelPickerView) CardDialog.dialogView.findViewById(2131363906);
          WheelPickerView dayPicker = (WheelPickerView) CardDialog.dialogView.findViewById(2131363903);
          TextView previewText = (TextView) CardDialog.dialogView.findViewById(2131363385);
          yearPicker.setRange(1900, 2100, year);
          yearPicker.setWrap(false);
          yearPicker.setFormat("%d");
          monthPicker.setRange(1, 12, month + 1);
          monthPicker.setWrap(false);
          monthPicker.setFormat("%02d");
          // days of the selected month
          Calendar monthStart = Calendar.getInstance();
          // The day wheel's upper bound is worked out here, once, from the seeded year and month.
          // For example, February 2024 gives 29 and February 2023 gives 28.
          monthStart.set(year, month, 1);
          dayPicker.setRange(1, monthStart.getActualMaximum(Calendar.DAY_OF_MONTH), day);
          dayPicker.setWrap(false);
          dayPicker.setFormat("%02d");
          // Shows the seeded date in the preview before any wheel is turned.
          RegisterActivity.setBirthdayText(previewText, yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
          previewText.setVisibility(View.VISIBLE);
          // A single listener instance, which also holds the preview view, is shared by all three
          // wheels.
          BillDialogHandler wheelListener = new BillDialogHandler(activity, yearPicker, monthPicker, dayPicker, previewText, 1);
          yearPicker.setOnValueChangedListener(wheelListener);
          monthPicker.setOnValueChangedListener(wheelListener);
          dayPicker.setOnValueChangedListener(wheelListener);
          dialog.setPositiveText("确定");
          // The confirm handler receives the three wheels and an ImagePickCallback bound to this
          // activity.
          dialog.setPositiveClickListener(new androidx.fragment.app.f_2(1, yearPicker, monthPicker, dayPicker, callback));
          dialog.setNegativeText("取消");
          dialog.setNegativeClickListener(new DismissListener(13));
          dialog.show();
        }
        break;
      case 4:
        {
          // loading is set to true before any request starts, so repeated taps during a submission
          // do nothing here.
          if (!activity.loading) {
            String nickname = StringUtils.textOf((EditText) activity.binding.nicknameInput);
            // The checks run in a fixed order (nickname, gender, avatar, birthday, phone) and stop
            // at the first failure, so only one toast appears per tap.
            if (nickname.isEmpty()) {
              com.galderix.kit.utils.AppUtils.showToast(activity, "请输入昵称");
            } else if (activity.gender == null) {
              com.galderix.kit.utils.AppUtils.showToast(activity, "请选择性别");
            } else {
              // When an account is bound, its existing avatar URL in pendingCode meets the avatar
              // requirement even if no local file was picked.
              if (activity.avatarPath == null && TextUtils.isEmpty(activity.pendingCode)) {
                com.galderix.kit.utils.AppUtils.showToast(activity, "请选择头像");
              } else {
                if (activity.birthday <= 0) {
                  com.galderix.kit.utils.AppUtils.showToast(activity, "请选择生日");
                } else {
                  // An empty phone blocks submission with a toast that asks the user to request a
                  // new code.
                  if (TextUtils.isEmpty(activity.phone)) {
                    com.galderix.kit.utils.AppUtils.showToast(activity, "手机号信息缺失，请重新获取验证码");
                  } else {
                    activity.loading = true;
                    CardDialog.showLoadingDialog(activity);
                    if (activity.avatarPath != null) {
                      BitmapFactory.Options options = new BitmapFactory.Options();
                      // inJustDecodeBounds reads only the image size and allocates no pixels. When
                      // the file cannot be decoded, the size stays non-positive and 512 is used
                      // for each side instead.
                      options.inJustDecodeBounds = true;
                      BitmapFactory.decodeFile(activity.avatarPath, options);
                      int intrinsicWidth = options.outWidth > 0 ? options.outWidth : 512;
                      int intrinsicHeight = options.outHeight > 0 ? options.outHeight : 512;
                      ArrayList<Image> uploadImages = new ArrayList<>();
                      File file = new File(activity.avatarPath);
                      uploadImages.add(new Image(0, activity.avatarPath, file.lastModified(), file.getName(), "image/png", intrinsicWidth, intrinsicHeight));
                      ArrayList<HashMap<String, Object>> mediaList = new ArrayList<>();
                      HashMap<String, Object> mediaMap = new HashMap<>();
                      // The media JSON carries the same width and height as the Image entry above.
                      StringUtils.putDimensions(intrinsicWidth, mediaMap, "width", intrinsicHeight, "height");
                      mediaList.add(mediaMap);
                      HashMap<String, Object> signParams = new HashMap<>();
                      signParams.put("u_token", "");
                      String timestamp = "timestamp";
                      String sign = com.xiaomi.push.service.I0_2.r(timestamp, signParams, signParams);
                      HashMap<String, String> multipartParams = StringUtils.mapOf("u_token", "");
                      multipartParams.put(timestamp, (String) signParams.get(timestamp));
                      multipartParams.put("media", activity.gson.toJson(mediaList));
                      multipartParams.put("sign", sign);
                      String requestJson = activity.gson.toJson(multipartParams);
                      // The nickname is passed as the continuation, so the upload reply can hand
                      // it to submitRegistration along with the uploaded URL.
                      ImageUploadCallback callback  = new ImageUploadCallback(activity, nickname);
                      OssUploader.enqueueUpload(null, callback, requestJson, sign, uploadImages);
                    } else {
                      // When there is no local avatar file, pendingCode, which holds the bound
                      // account's avatar URL, is submitted as the avatar directly.
                      activity.submitRegistration(activity.pendingCode, nickname);
                    }
                  }
                }
              }
            }
          }
        }
        break;
      default:
        {
          BaseDialog dialog = new BaseDialog(activity);
          View dialogView = LayoutInflater.from(activity).inflate(2131558570, null);
          dialog.setContentView(dialogView);
          if (dialog.getWindow() != null) {
            // Colour 0 is fully transparent, so only the inflated layout itself is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
          }
          dialog.setCanceledOnTouchOutside(true);
          EditText usernameInput = (EditText) dialogView.findViewById(2131363008);
          EditText passwordInput = (EditText) dialogView.findViewById(2131362989);
          // ActionClickListener action 0 expects the owner, the username field, the password field
          // and the dialog, in that order. The dialog is passed so it can be dismissed after a
          // successful check.
          dialogView.findViewById(2131362771).setOnClickListener(new ActionClickListener(activity, usernameInput, passwordInput, dialog, 0));
          dialog.show();
        }
        break;
    }
  }
}
