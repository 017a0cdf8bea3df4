/*
 * Shows the stored user's profile for editing and uploads a newly cropped avatar. onCreate
 * inflates the layout and checks each required view, wraps them in a HomeViews holder and fills
 * the fields from the stored user: avatar, blurred background, name, gender, introduction,
 * birthday with zodiac sign and UID. It then attaches click listeners indexed 0 to 5 and a gender
 * dropdown whose choice goes to an EditInformationCallback. onActivityResult takes the crop result
 * for request 10001, measures the image and builds a signed JSON body. It then hands the body and
 * image to OssUploader, with a SettingResponseHandler for the reply. The static helpers format
 * dates, zodiac signs and weekday labels.
 */
package com.galderix.kit.ui.setting;

import views.ViewFinder;

import common.CardDialog;

import com.bumptech.glide.Glide;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;
import app.screens.HomeViews;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.toolbox.DropdownPopupHelper;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.UserManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class EditInformationActivity extends BaseActivity {
    public final Gson gson = new Gson();

    /**
     * Assigned in onCreate once all required views are found; click listeners and the picker are
     * attached to its fields.
     */
    public HomeViews views;

    /**
     * Gender dropdown bound to one row and to the gender text view; its items come from
     * genderNames.
     */
    public DropdownPopupHelper picker;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so SUNDAY (1) maps to index 0, "周日".
     */
    public static final String[] weekDayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Picker index 0 matches sex 1, index 1 matches sex 2, and index 2 covers a null or any other
     * sex value.
     */
    public static final String[] genderNames = {"男", "女", "小可爱"};

    /**
     * Takes seconds since the epoch and returns "yyyy-MM-dd" in the default time zone and locale,
     * a space and the zodiac sign, or "未设置" if formatting throws.
     */
    public static String formatBirthday(int unixTime) {
        try {
            // The cast to long comes before multiplying, so seconds times 1000 cannot overflow
            // int.
            Date date = new Date((long) unixTime * 1000L);
            String datePart = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
            return datePart + " " + getConstellation(date);
        } catch (Exception e) {
            return "未设置";
        }
    }

    /**
     * Uses the 0-based month and day of the default-zone calendar; a day past that month's cutoff
     * moves to the next sign. For example, March 25 is month 2 with cutoff 21, so index 3 gives
     * "白羊座", while January 10 stays at index 0, "摩羯座".
     */
    public static String getConstellation(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String[] constellations = new String[]{"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // 每月中仍属于上一个星座的最后一天
        int[] cutoffs = new int[]{20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int index = month;
        if (day > cutoffs[month]) {
            // The modulo wraps a late-December day back to index 0.
            index = (month + 1) % 12;
        }
        return constellations[index];
    }

    /**
     * Writes "year年MM月DD日 weekday" into tv and does nothing when tv is null; monthIndex is
     * 0-based, so monthIndex 0 with day 5 prints "01月05日".
     */
    public static void setDateText(TextView tv, int year, int monthIndex, int day) {
        if (tv == null) return;
        Calendar cal = Calendar.getInstance();
        // Every field from the current time is overwritten, including milliseconds on the next
        // line, so the result does not depend on when this is called.
        cal.set(year, monthIndex, day, 12, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w - 1 is a valid weekDayNames
        // index.
        int w = cal.get(Calendar.DAY_OF_WEEK);
        String text = String.format(Locale.getDefault(), "%d年%02d月%02d日 %s", year, (monthIndex + 1), day, weekDayNames[w - 1]);
        tv.setText(text);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results with request code 10001, RESULT_OK and non-null data are handled;
        // anything else is ignored after the super call.
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            String cropPath = data.getStringExtra("crop_path");
            if (cropPath != null && !cropPath.isEmpty()) {
                UserManager userManager = new UserManager(this);
                User user = userManager.loadUser();
                // When no user is stored, the crop result is dropped without any message.
                if (user != null) {
                    // Checked before the loading dialog is shown, so an empty token leaves no
                    // dialog open.
                    if (TextUtils.isEmpty(user.getU_token())) {
                        AppUtils.showToast(this, "用户登录状态异常，请重新登录");
                        return;
                    }
                    CardDialog.showLoadingDialog(this);
                    BitmapFactory.Options netIo = new BitmapFactory.Options();
                    // Reads only the image dimensions without decoding pixels; if the file cannot
                    // be read, the sizes are not positive and both fall back to 512.
                    netIo.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(cropPath, netIo);
                    int w2 = netIo.outWidth > 0 ? netIo.outWidth : 512;
                    int h2 = netIo.outHeight > 0 ? netIo.outHeight : 512;
                    java.util.ArrayList<Image> imageList = new java.util.ArrayList<>();
                    java.io.File f2 = new java.io.File(cropPath);
                    // The image is described as PNG with the measured size and the file's
                    // modification time and name.
                    imageList.add(new Image(0, cropPath, f2.lastModified(), f2.getName(), "image/png", w2, h2));
                    java.util.ArrayList<java.util.HashMap<String, Object>> mediaList = new java.util.ArrayList<>();
                    java.util.HashMap<String, Object> mediaItem = new java.util.HashMap<>();
                    // The same width and height go into the request body as a media entry.
                    mediaItem.put("width", w2);
                    mediaItem.put("height", h2);
                    mediaList.add(mediaItem);
                    String u_token = user.getU_token() != null ? user.getU_token() : "";
                    HashMap<String, Object> kv = new java.util.HashMap<>();
                    kv.put("u_token", u_token);
                    // The signature covers only u_token and timestamp; the body reuses the same
                    // timestamp object, so the signed and sent values match.
                    kv.put("timestamp", AppUtils.getTimestamp());
                    String sign = AppUtils.createSign(kv);
                    HashMap<String, Object> body = new HashMap<>();
                    body.put("u_token", u_token);
                    body.put("timestamp", kv.get("timestamp"));
                    // The media list is embedded as a JSON string inside the body, not as a nested
                    // array.
                    body.put("media", gson.toJson(mediaList));
                    body.put("sign", sign);
                    String result = gson.toJson(body);
                    // The body JSON and the signature are passed separately along with the image
                    // list; the reply goes to SettingResponseHandler with index 0.
                    OssUploader.enqueueUpload(null, new SettingResponseHandler(this, 0), result, sign, imageList);
                }
            } else {
                // Reached for a null or empty crop path.
                AppUtils.showToast(this, "裁剪结果无效");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated; the header margin below is sized to the status bar
        // height.
        AppUtils.setupStatusBar(this);

        HomeViews holder;

        View view = getLayoutInflater().inflate(2131558442, null, false);
        // Tracks the ID under test, so the exception at the end names the first view that was
        // missing.
        int viewId = 2131361971;
        LinearLayout firstRowLayout = (LinearLayout) ViewFinder.findChildViewById(2131361971, view);
        if (firstRowLayout != null) {
            viewId = 2131361972;
            TextView titleView = (TextView) ViewFinder.findChildViewById(2131361972, view);
            if (titleView != null) {
                viewId = 2131362207;
                ImageView avatarView = (ImageView) ViewFinder.findChildViewById(2131362207, view);
                if (avatarView != null) {
                    viewId = 2131362509;
                    // Checked only for presence; no reference is kept or passed to the holder.
                    if ((MaterialCardView) ViewFinder.findChildViewById(2131362509, view) != null) {
                        viewId = 2131362527;
                        ImageView genderView = (ImageView) ViewFinder.findChildViewById(2131362527, view);
                        if (genderView != null) {
                            viewId = 2131362528;
                            CardView counterView = (CardView) ViewFinder.findChildViewById(2131362528, view);
                            if (counterView != null) {
                                viewId = 2131362524;
                                ImageView sepratorView = (ImageView) ViewFinder.findChildViewById(2131362524, view);
                                if (sepratorView != null) {
                                    viewId = 2131362632;
                                    LinearLayout statusLineView = (LinearLayout) ViewFinder.findChildViewById(2131362632, view);
                                    if (statusLineView != null) {
                                        viewId = 2131362633;
                                        TextView h6View = (TextView) ViewFinder.findChildViewById(2131362633, view);
                                        if (h6View != null) {
                                            viewId = 2131362888;
                                            LinearLayout categoryHeaderView = (LinearLayout) ViewFinder.findChildViewById(2131362888, view);
                                            if (categoryHeaderView != null) {
                                                viewId = 2131362889;
                                                TextView h7View = (TextView) ViewFinder.findChildViewById(2131362889, view);
                                                if (h7View != null) {
                                                    RelativeLayout rootLayout = (RelativeLayout) view;
                                                    viewId = 2131363289;
                                                    LinearLayout homeLineView = (LinearLayout) ViewFinder.findChildViewById(2131363289, view);
                                                    if (homeLineView != null) {
                                                        viewId = 2131363290;
                                                        TextView topView = (TextView) ViewFinder.findChildViewById(2131363290, view);
                                                        if (topView != null) {
                                                            viewId = 2131363483;
                                                            RelativeLayout bottomView = (RelativeLayout) ViewFinder.findChildViewById(2131363483, view);
                                                            if (bottomView != null) {
                                                                viewId = 2131363484;
                                                                if ((RelativeLayout) ViewFinder.findChildViewById(2131363484, view) != null) {
                                                                    viewId = 2131363826;
                                                                    TextView versionView = (TextView) ViewFinder.findChildViewById(2131363826, view);
                                                                    if (versionView != null) {
                                                                        // Fifteen views go into the holder; from here on,
                                                                        // onCreate reaches views only through the holder's
                                                                        // fields.
                                                                        holder = new HomeViews(rootLayout, firstRowLayout, titleView, avatarView, genderView, counterView, sepratorView, statusLineView, h6View, categoryHeaderView, h7View, homeLineView, topView, bottomView, versionView);
                                                                        views = holder;
                                                                        setContentView(rootLayout);
                                                                        // The top margin equals the status bar height, so
                                                                        // that view starts below the status bar.
                                                                        AppUtils.setMargins((RelativeLayout) views.headerView, 0, AppUtils.getStatusBarHeight(this), 0, 0);
                                                                        views.iconView.setOnClickListener(new EditInformationClickListener(this, 0));
                                        UserManager userManager = new UserManager(this);
                                        User user = userManager.loadUser();
                                        if (user != null) {
                                            if (!TextUtils.isEmpty(user.getHeadimg())) {
                                                // Both the avatar and the blurred background load
                                                // only when the head image URL is non-empty.
                                                Glide.with(this).load(user.getHeadimg()).into((ImageView) views.bottomBar);
                                            }
                                            if (!TextUtils.isEmpty(user.getHeadimg())) {
                                                AppUtils.loadBlurImage((ImageView) views.pagerView, this, user.getHeadimg());
                                            }
                                            ((TextView) views.indicatorView).setText(TextUtils.isEmpty(user.getName()) ? "未设置" : user.getName());
                                            Integer sex2 = user.getSex();
                                            // 1 shows "男", 2 shows "女", null shows "未设置", and any
                                            // other value shows "小可爱".
                                            if (sex2 == null) ((TextView) views.footerLine).setText("未设置"); else if (sex2.intValue() == 1) ((TextView) views.footerLine).setText("男"); else if (sex2.intValue() == 2) ((TextView) views.footerLine).setText("女"); else ((TextView) views.footerLine).setText("小可爱");
                                            // Turns each two-character backslash-n sequence in the
                                            // stored introduction into a real line break.
                                            views.counterText.setText(TextUtils.isEmpty(user.getIntroduce()) ? "未设置" : user.getIntroduce().replace("\\n", "\n"));
                                            // Only a positive birthday is formatted; null, zero or
                                            // negative shows "未设置".
                                            if (user.getBir() != null && user.getBir().intValue() > 0) {
                                                String txt = formatBirthday(user.getBir().intValue());
                                                views.titleText.setText(txt);
                                            } else {
                                                views.titleText.setText("未设置");
                                            }
                                            ((TextView) views.emptyView).setText("夜航UID " + (user.getId() != null ? (Object) user.getId() : ""));
                                        }
                                        ((CardView) views.cardContainer).setOnClickListener(new EditInformationClickListener(this, 1));
                                        ((LinearLayout) views.separator).setOnClickListener(new EditInformationClickListener(this, 2));
                                        ((LinearLayout) views.listDivider).setOnClickListener(new EditInformationClickListener(this, 3));
                                        ((LinearLayout) views.contentContainer).setOnClickListener(new EditInformationClickListener(this, 4));
                                        ((LinearLayout) views.toolbarRow).setOnClickListener(new EditInformationClickListener(this, 5));
                                        // Five row listeners indexed 1 to 5 are attached just
                                        // above, each receiving this activity.
                                        picker = new DropdownPopupHelper((LinearLayout) views.listDivider, (TextView) views.footerLine, null);
                                        java.util.ArrayList<String> items = new java.util.ArrayList<>(java.util.Arrays.asList(genderNames));
                                        picker.setItems(items);
                                        UserManager sexUserManager = new UserManager(this);
                                        // The user is loaded again here and may be null even
                                        // though the block above was skipped.
                                        User sexUser = sexUserManager.loadUser();
                                        // Starts at index 2, used when there is no user, the sex
                                        // is null or it is neither 1 nor 2; 1 selects index 0 and
                                        // 2 selects index 1.
                                        int defaultIdx = 2;
                                        if (sexUser != null) {
                                            if (sexUser.getSex() == null) defaultIdx = 2; else if (sexUser.getSex().intValue() == 1) defaultIdx = 0; else if (sexUser.getSex().intValue() == 2) defaultIdx = 1;
                                        }
                                        // The initial selection is made before the callback is
                                        // assigned on the next line.
                                        picker.select(defaultIdx, false);
                                        picker.listener = new EditInformationCallback(this, 1);
                                        return;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view lookup returns null; the message gives the resource
        // name of viewId.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));

    }

}
