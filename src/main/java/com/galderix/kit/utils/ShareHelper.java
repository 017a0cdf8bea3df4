/*
 * Builds a share sheet for one of three subjects and carries out the option the user taps: a
 * community post, a reply to a post, or a user profile. The constructor sets the mode: a shareId
 * above zero means profile mode, and otherwise the post or reply field is used. The post and reply
 * factories fill in the image list and then call setupDialog, which inflates the sheet, decides
 * which options appear, wires every option to a PostActionListener and animates the options in.
 * The copy, QQ and WeChat actions all get their link, title, summary and image from the same
 * getters. The dialog is held in a static field, so show and dismissDialog always act on the most
 * recently built sheet.
 */
package com.galderix.kit.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ClickActionListener;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import app.log.SdkLogger;
import logging.ErrorLogger;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShareHelper {
    /**
     * Has a single worker thread, so WeChat thumbnail jobs run one at a time in the order they
     * were submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so code on the worker thread can post UI work back to the main
     * thread through it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static InsetsMarginListener insetsListener;
    /**
     * Created lazily on the first QQ share and then reused by every helper instance.
     */
    public static Tencent tencent;
    /**
     * Kept in a static field so the callback passed to the QQ SDK stays reachable after this
     * method returns; each QQ share replaces it.
     */
    public static QqShareListener qqListener;
    public final SdkLogger logger;
    public final Context context;
    // ================= 图片模式 =================
    public ArrayList<Uri> uriList;
    /**
     * Position in uriList of the image being viewed; getCurrentImageUri falls back to the first
     * file when the index is out of range.
     */
    public int index;
    /**
     * Profile id; any value above zero switches every getter to profile mode, and the post
     * constructors leave it at zero.
     */
    public int shareId;
    public boolean enabled;
    public boolean pendingShare;
    public boolean shareDone;
    // ================= 数据 =================
    public final Gson gson = new Gson();
    public String shareContent;
    public String imagePath;
    public boolean canTogglePrivacy;
    public SizeCallback sizeCallback;
    public OnSelectionChangedListener selectionListener;
    /** Told when this helper's sheet closes (set before show). */
    public DialogInterface.OnDismissListener dismissListener;
    /** Guards against a second tap while a save, delete or privacy request runs. */
    public boolean busy, deleteBusy, secretBusy, requesting;
    /**
     * Static, so each setupDialog call replaces the previous sheet; show and dismissDialog only
     * reach the latest one.
     */
    public static AppCompatDialog dialog;
    public static AppCompatDelegate registry;
    public LinearLayout wechatBg, momentsBg, qqBg, qzoneBg, copyBg;
    public LinearLayout wechatItem, momentsItem, qqItem, qzoneItem, weiboItem;
    public LinearLayout fileItem, firstFileItem, fileItemExtra, linkItem, reportItem, deleteItem, privacyItem, spacerItem;
    /**
     * Created and registered on the first WeChat share from this instance, then reused for later
     * sends.
     */
    public IWXAPI wxApi;
    // Image viewer over the share panel; while it shows, the status bar icons stay light (app.json.editor.CallbackDispatcher.onApplyWindowInsets).
    public com.galderix.kit.dallara.DallaRa dallaRa;
    public ImageView closeButton, privacyIcon;
    public TextView privacyText;
    public ShequPost post;
    public ShequPostPl reply;

    // 个人主页
    public ShareHelper(Context context, int shareId, String shareContent, String imagePath) {
        // The profile constructor leaves post and reply null and does not call setupDialog.
        this.context = context;
        this.shareId = shareId;
        this.shareContent = shareContent;
        // 图片地址可能为 null
        this.imagePath = (imagePath == null) ? "" : imagePath;
        this.logger = new SdkLogger(context);
    }

    // 帖子
    public ShareHelper(Context context, ShequPost post) {
        // Leaves shareId at zero, so isUserProfile is false and every getter reads from the post.
        this.context = context;
        this.post = post;
        this.logger = new SdkLogger(context);
    }

    // 回帖
    public ShareHelper(Context context, ShequPostPl reply) {
        this.context = context;
        this.reply = reply;
        this.logger = new SdkLogger(context);
    }

    // 帖子带图片列表
    public static ShareHelper forPost(Context context, ShequPost post, ArrayList<Uri> uriList, int index) {
        // Sets uriList and index before setupDialog, because setupDialog reads them to choose the
        // file options and the current image.
        ShareHelper helper = new ShareHelper(context, post);
        helper.uriList = uriList;
        helper.index = index;
        setupDialog(helper);
        return helper;
    }

    // 回帖带图片列表
    public static ShareHelper forPostReply(Context context, ShequPostPl reply, ArrayList<Uri> uriList, int index) {
        ShareHelper helper = new ShareHelper(context, reply);
        helper.uriList = uriList;
        helper.index = index;
        setupDialog(helper);
        return helper;
    }

    /**
     * Must be called with a helper that has a post or a reply, because it reads the file count and
     * owner from one of them; it builds the views in this order: bind, colour, choose visibility,
     * attach listeners, animate.
     */
    public static void setupDialog(ShareHelper helper) {
        Context context = helper.context;
        // Overwrites the static dialog, so a sheet built earlier can no longer be reached through
        // show or dismissDialog.
        dialog = new AppCompatDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        // 点击外部关闭弹窗
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        helper.logger.applyEdgeToEdge(window);
        // Every view lookup below goes through this delegate of the new dialog.
        registry = dialog.getDelegate();
        // 初始化UI
        // 头像背景
        helper.wechatBg = (LinearLayout) registry.findViewById(R.id.ll_wechat_bg);
        helper.momentsBg = (LinearLayout) registry.findViewById(R.id.ll_moments_bg);
        helper.qqBg = (LinearLayout) registry.findViewById(R.id.ll_qq_bg);
        helper.qzoneBg = (LinearLayout) registry.findViewById(R.id.ll_qzone_bg);
        helper.copyBg = (LinearLayout) registry.findViewById(R.id.ll_copy_bg);
        // Item id in layout/dialog_share.xml
        ImageView wechatAvatar = (ImageView) registry.findViewById(R.id.iv_wechat_avatar);
        ImageView momentsAvatar = (ImageView) registry.findViewById(R.id.iv_moments_avatar);
        ImageView qqAvatar = (ImageView) registry.findViewById(R.id.iv_qq_avatar);
        ImageView qzoneAvatar = (ImageView) registry.findViewById(R.id.iv_qzone_avatar);
        helper.wechatItem = (LinearLayout) registry.findViewById(R.id.f_wechatfriend);
        helper.momentsItem = (LinearLayout) registry.findViewById(R.id.f_wechatmoments);
        helper.qqItem = (LinearLayout) registry.findViewById(R.id.f_qqfriend);
        helper.qzoneItem = (LinearLayout) registry.findViewById(R.id.f_qzone);
        helper.weiboItem = (LinearLayout) registry.findViewById(R.id.f_weibo);
        helper.fileItem = (LinearLayout) registry.findViewById(R.id.f_file);
        helper.fileItemExtra = (LinearLayout) registry.findViewById(R.id.f_file_2);
        helper.firstFileItem = (LinearLayout) registry.findViewById(R.id.first_file);
        // Starts hidden; later code shows it only when the current image is an emoji and the
        // viewer is not the owner.
        helper.firstFileItem.setVisibility(View.GONE);
        helper.linkItem = (LinearLayout) registry.findViewById(R.id.f_link);
        helper.reportItem = (LinearLayout) registry.findViewById(R.id.f_report);//非本人
        helper.spacerItem = (LinearLayout) registry.findViewById(R.id.v_spacer);
        helper.deleteItem = (LinearLayout) registry.findViewById(R.id.f_delete);//本人
        helper.privacyItem = (LinearLayout) registry.findViewById(R.id.f_privacy);
        helper.privacyIcon = (ImageView) registry.findViewById(R.id.iv_privacy_icon);
        helper.privacyText = (TextView) registry.findViewById(R.id.tv_privacy_text);
        helper.closeButton = (ImageView) registry.findViewById(R.id.iv_close);
        // 背景渐变方向
        GradientDrawable.Orientation direction = GradientDrawable.Orientation.TL_BR;
        helper.wechatBg.setBackground(new GradientDrawable(direction,
                new int[]{0xFF26CCFF, 0xFF19BEFE, 0xFF15BAFE}));
        helper.momentsBg.setBackground(new GradientDrawable(direction,
                new int[]{0xFF58E817, 0xFF34E711, 0xFF12E608}));
        helper.qqBg.setBackground(new GradientDrawable(direction,
                new int[]{0xFFF7D456, 0xFFFECE2E, 0xFFFFC31D}));
        helper.qzoneBg.setBackground(new GradientDrawable(direction,
                new int[]{0xFF4BEE85, 0xFF3BE584, 0xFF2EDC83}));
        // 复制-灰色系
        helper.copyBg.setBackground(new GradientDrawable(direction,
                new int[]{context.getColor(R.color.grey), context.getColor(R.color.grey6)}));
        // File options by count and mode: zero or fewer hides both; in image mode one file shows
        // only fileItem and more show both; without an image list only fileItemExtra shows. For
        // example, three files with a uriList show both options.
        int files = helper.post == null ? helper.reply.getFiles() : helper.post.getFiles();
        if (files <= 0) {
            helper.fileItem.setVisibility(View.GONE);
            helper.fileItemExtra.setVisibility(View.GONE);
        } else if (helper.uriList != null) {
            if (files == 1) {
                helper.fileItem.setVisibility(View.VISIBLE);
                helper.fileItemExtra.setVisibility(View.GONE);
            } else {
                helper.fileItem.setVisibility(View.VISIBLE);
                helper.fileItemExtra.setVisibility(View.VISIBLE);
            }
        } else {
            helper.fileItem.setVisibility(View.GONE);
            helper.fileItemExtra.setVisibility(View.VISIBLE);
        }
        // An emoji as the current image replaces fileItem with firstFileItem, and only for viewers
        // who are not the owner.
        if (helper.uriList != null) {
            Uri currentUri = helper.getCurrentImageUri();
            if (currentUri != null && EmojiUtils.isEmoji(currentUri.toString())) {
                helper.fileItem.setVisibility(View.GONE);
                if (!helper.isOwner()) {
                    helper.firstFileItem.setVisibility(View.VISIBLE);
                }
            }
        }
        // 图片全是表情时隐藏
        if (helper.fileItemExtra.getVisibility() == View.VISIBLE) {
            // Hides the extra file option only when every URI is a non-null emoji; an empty list
            // leaves it as it is.
            ArrayList<Uri> fileUris = helper.getFileUris();
            if (!fileUris.isEmpty()) {
                boolean allEmoji = true;
                for (Uri uri : fileUris) {
                    if (uri == null || !EmojiUtils.isEmoji(uri.toString())) {
                        allEmoji = false;
                        break;
                    }
                }
                if (allEmoji) {
                    helper.fileItemExtra.setVisibility(View.GONE);
                }
            }
        }

        // The copy-link option needs text: getContent is never null, so an empty body or profile
        // name hides it.
        if (helper.getContent().isEmpty()) {
            helper.linkItem.setVisibility(View.GONE);
        } else {
            helper.linkItem.setVisibility(View.VISIBLE);
        }
        // The owner gets delete and non-owners get report, so exactly one of the two is visible.
        if (helper.isOwner()) {
            helper.deleteItem.setVisibility(View.VISIBLE);
            helper.reportItem.setVisibility(View.GONE);
        } else {
            helper.deleteItem.setVisibility(View.GONE);
            helper.reportItem.setVisibility(View.VISIBLE);
        }
        // 允许切换私密且是本人时才显示私密开关
        if (helper.canTogglePrivacy && helper.isOwner()) {
            // Runs after the view is made visible so its icon and label match the current secret
            // flag.
            helper.privacyItem.setVisibility(View.VISIBLE);
            helper.updatePrivacyUi();
        } else {
            helper.privacyItem.setVisibility(View.GONE);
        }
        // Each option gets a PostActionListener with its own integer code, and the action for each
        // code is chosen inside that listener.
        helper.closeButton.setOnClickListener(new ClickActionListener(10));
        helper.wechatItem.setOnClickListener(new PostActionListener(helper, 7));
        helper.momentsItem.setOnClickListener(new PostActionListener(helper, 8));
        helper.qqItem.setOnClickListener(new PostActionListener(helper, 9));
        helper.qzoneItem.setOnClickListener(new PostActionListener(helper, 10));
        helper.weiboItem.setOnClickListener(new PostActionListener(helper, 11));
        helper.fileItem.setOnClickListener(new PostActionListener(helper, 0));
        helper.firstFileItem.setOnClickListener(new PostActionListener(helper, 1));
        helper.fileItemExtra.setOnClickListener(new PostActionListener(helper, 2));
        helper.reportItem.setOnClickListener(new PostActionListener(helper, 3));
        helper.linkItem.setOnClickListener(new PostActionListener(helper, 4));
        helper.deleteItem.setOnClickListener(new PostActionListener(helper, 5));
        helper.privacyItem.setOnClickListener(new PostActionListener(helper, 6));

        // The five platform targets always take part in the entrance animation, whatever their
        // visibility.
        List<View> primaryItems = Arrays.asList(
                helper.wechatItem,
                helper.momentsItem,
                helper.qqItem,
                helper.qzoneItem,
                helper.weiboItem
        );

        // Secondary options are added only if visible, except report and the spacer, which are
        // added in every case; the list order sets their animation order.
        ArrayList<View> secondaryItems = new ArrayList<>();
        if (helper.firstFileItem.getVisibility() == View.VISIBLE) {
            secondaryItems.add(helper.firstFileItem);
        }
        if (helper.fileItem.getVisibility() == View.VISIBLE) {
            secondaryItems.add(helper.fileItem);
        }
        if (helper.fileItemExtra.getVisibility() == View.VISIBLE) {
            secondaryItems.add(helper.fileItemExtra);
        }
        if (helper.linkItem.getVisibility() == View.VISIBLE) {
            secondaryItems.add(helper.linkItem);
        }
        secondaryItems.add(helper.reportItem);
        if (helper.privacyItem.getVisibility() == View.VISIBLE) {
            secondaryItems.add(helper.privacyItem);
        }
        if (helper.deleteItem.getVisibility() == View.VISIBLE) {
            secondaryItems.add(helper.deleteItem);
        }
        secondaryItems.add(helper.spacerItem);


        // Both rows are packed into one array so a single animation call can play them.
        View[] polyviews = new View[primaryItems.size() + secondaryItems.size()];
        float[] delay = new float[polyviews.length];
        int viewIndex = 0;
        for (int i = 0; i < primaryItems.size(); i++) {
            polyviews[viewIndex] = primaryItems.get(i);
            // Delay grows by 20 per item from 150, so the five primary items start at 150, 170,
            // 190, 210 and 230.
            delay[viewIndex] = i * 20 + 150;
            viewIndex++;
        }
        for (int i = 0; i < secondaryItems.size(); i++) {
            polyviews[viewIndex] = secondaryItems.get(i);
            // The index restarts at zero here, so the secondary row starts at 150 too and the two
            // rows animate side by side.
            delay[viewIndex] = i * 20 + 150;
            viewIndex++;
        }

        AppUtils.playStaggeredAnimation(polyviews, delay);
    }

    /**
     * Returns a small JPEG thumbnail, or null when the file cannot be decoded or any exception is
     * thrown.
     */
    public static byte[] compressImage(File file) {
        try {
            // 1. 使用 BitmapFactory.Options 配置参数
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills in the width and height, so the sample size can be chosen
            // before any pixels are loaded.
            options.inJustDecodeBounds = true; // 仅仅获取图片宽高，不加载到内存

            // 2. 解析文件（此时 bitmap 为 null，但 options.outWidth 已被赋值）
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            // 3. 计算采样率 (Sample Size)
            // 目标：宽高都不超过 150px
            int targetWidth = 150;
            int targetHeight = 150;
            // Doubles until both sides fit within 150; a 1000x800 image goes 1, 2, 4, 8 and
            // decodes at 125x100.
            int sampleSize = 1;

            // 缩小比例，2的幂次方可以大幅减少内存使用
            while (options.outWidth / sampleSize > targetWidth || options.outHeight / sampleSize > targetHeight) {
                sampleSize *= 2;
            }

            // 4. 正式加载图片到内存 (新的 Options，inJustDecodeBounds 为 false)
            BitmapFactory.Options optionsReal = new BitmapFactory.Options();
            // A fresh Options object is used because the first one still has the bounds-only flag
            // set.
            optionsReal.inSampleSize = sampleSize;

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), optionsReal);
            if (bitmap == null) return null; // 解析失败

            // 5. 质量压缩 (Loop Compress)
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality goes 85, 70, 55, 40 and then 25 while the output is over 32 KB, because the
            // loop stops once quality is no longer above 30; the result can still exceed 32 KB.
            int quality = 85; // 初始质量

            // 第一次压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            // 循环压缩：如果还是大于 32KB，就降低质量再试
            while (baos.size() > 32 * 1024 && quality > 30) {
                baos.reset();
                quality -= 15;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }

            // The bitmap is released once the bytes are in the stream; only the byte array leaves
            // this method.
            bitmap.recycle(); // 必须及时释放 Bitmap 内存
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Safe to call before any sheet is built, because a null dialog is skipped.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Gives up with a toast when getShareUrl returns null, which happens when a post or reply
     * lacks a positive id.
     */
    public final void copyLink() {
        String link = getShareUrl();
        if (link == null) {
            AppUtils.showToast(context, "内容信息异常，无法复制链接");
            return;
        }
        String text;
        // Profiles copy the profile message, which builds its own link; posts and replies put the
        // link after a fixed sentence that differs between post and reply.
        if (isUserProfile()) {
            text = getProfileShareText();
        } else {
            text = (post != null)
                    ? "【" + getAppName() + "】发现一条有意思的内容，分享给你看看>> " + link
                    : "【" + getAppName() + "】看到一条有意思的评论，点开看看>> " + link;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("share_link", text);
        clipboard.setPrimaryClip(clip);

        // 记录为最近处理过的链接
        if (context != null && !TextUtils.isEmpty(link)) {
            // Mode 0 is the private preferences mode; the bare link is stored, not the whole
            // message that was copied.
            context.getSharedPreferences("share_link", 0).edit().putString("last_handled_link", link).apply();
        }
        AppUtils.showToast(context, "链接已复制");
        dismissDialog();
    }

    /**
     * Reads the label from the package manager and returns a fixed fallback name if that fails.
     */
    public final String getAppName() {
        Context context = this.context;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
        } catch (Exception ignored) {
            return "示例应用";
        }
    }

    /**
     * Content of 30 characters or fewer gives a generic app line, 31 to 60 is used as it is, and
     * longer text is cut to 60 plus an ellipsis; a 45-character body is returned whole.
     */
    public final String getSummary() {
        if (isUserProfile()) {
            return "TA 在" + getAppName() + "分享生活，点击查看主页";
        }
        // Line breaks become spaces so the summary stays on one line in the share card.
        String content = getContent().replace('\n', ' ').replace('\r', ' ').trim();
        if (content.length() > 30) {
            return content.length() > 60 ? content.substring(0, 60) + "…" : content;
        }
        return "来自" + getAppName() + "的分享";
    }

    // 分享标题：个人主页用名称，否则取正文前30字
    public final String getShareTitle() {
        // In profile mode getContent is the profile name, and an empty name falls back to a
        // generic word.
        if (isUserProfile()) {
            String name = getContent().isEmpty() ? "TA" : getContent();
            return name + " 的" + getAppName() + "主页";
        }
        String content = getContent().replace('\n', ' ').replace('\r', ' ').trim();
        if (content.isEmpty()) return getAppName();
        // For example, an 80-character body gives its first 30 characters followed by an ellipsis,
        // and an empty body gives the app name.
        return content.length() > 30 ? content.substring(0, 30) + "…" : content;
    }

    // 个人主页的分享口令正文
    public final String getProfileShareText() {
        // Builds the same profile link as getShareUrl, so the copied message and the shared card
        // point to the same place.
        String name = getContent().isEmpty() ? "TA" : getContent();
        return "【" + getAppName() + "】" + name + " 的主页，来看看吧>> "
                + "https://www.app.example/s/" + (shareId > 0 ? AppUtils.encodeId(shareId + 1000000000) : "");
    }

    /**
     * Returns null only for a post or reply whose id is missing or not above zero; callers stop
     * with a toast in that case.
     */
    public final String getShareUrl() {
        if (isUserProfile()) {
            // The profile id is offset before encoding, so profile codes differ from post codes
            // that come from the same encoder.
            return "https://www.app.example/s/" + (shareId > 0 ? AppUtils.encodeId(shareId + 1000000000) : "");
        }
        Integer shortId;
        // For a reply, the parent id from getP_id must be positive even when the reply's own id is
        // used afterwards.
        if (post != null) {
            shortId = post.getId();
        } else {
            shortId = reply.getP_id();
        }
        if (shortId == null || shortId <= 0) {
            return null;
        }
        String scene;
        if (post != null) {
            scene = "s";
        } else {
            // A reply with a positive id gets the sc path and its own id; for example p_id 42 with
            // id 7 encodes 7, while a missing id falls back to the s path with 42.
            Integer sc = reply.getId();
            if (sc != null && sc > 0) {
                scene = "sc";
                shortId = sc;
            } else {
                scene = "s";
            }
        }
        return "https://www.app.example/" + scene + "/" + AppUtils.encodeId(shortId);
    }

    /**
     * Returns a full image URL or null; a relative path is prefixed with the upload base URL.
     */
    public final String getImageUrl() {
        if (isUserProfile()) {
            String raw = (imagePath == null) ? "" : imagePath.trim();
            if (raw.isEmpty()) return null;
            return (raw.startsWith("http://") || raw.startsWith("https://"))
                    ? raw
                    : "https://cdn.app.example/upload/" + raw;
        }
        // Only the first entry of a comma-separated file list is used, so "a.jpg, b.jpg" gives
        // a.jpg under the upload base.
        String rawList = post == null ? reply.getFile_list() : post.getFile_list();
        if (rawList == null) {
            return null;
        }
        String s = rawList.trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.contains(",")) {
            s = s.split(",")[0].trim();
        }
        if (s.isEmpty()) {
            return null;
        }
        return (s.startsWith("http://") || s.startsWith("https://"))
                ? s
                : "https://cdn.app.example/upload/" + s;
    }

    /**
     * Used as a fallback image for posts only; the plate field holds JSON that is parsed into a
     * ShequPlate to read its head image.
     */
    public final String getPlateImageUrl() {
        if (isUserProfile() || this.post == null) return null;
        try {
            ShequPlate plate = new Gson().fromJson(post.getPlate(), ShequPlate.class);
            if (plate == null || plate.getHeadImg() == null) {
                return null;
            }
            String raw = plate.getHeadImg().trim();
            if (raw.isEmpty()) return null;
            return (raw.startsWith("http://") || raw.startsWith("https://"))
                    ? raw
                    : "https://cdn.app.example/upload/" + raw;
        } catch (Exception e) {
            // A malformed plate string is logged and treated as no image, so the share continues
            // without a thumbnail.
            ErrorLogger.logError(e, new StringBuilder("话题封面解析失败:"), "ShareUtils");
            return null;
        }
    }

    /**
     * Never returns null: missing text becomes an empty string, and any result is trimmed.
     */
    public final String getContent() {
        if (isUserProfile()) {
            return shareContent != null ? shareContent.trim() : "";
        }
        String raw = post == null ? reply.getContent() : post.getContent();
        return raw != null ? raw.trim() : "";
    }

    /**
     * Reloads the signed-in user from storage on every call, and setupDialog calls it more than
     * once.
     */
    public final boolean isOwner() {
        UserManager sm = new UserManager(context);
        User user = sm.loadUser();
        if (user == null || user.getId() == null) {
            return false;
        }
        Integer ownerId;
        if (post != null) {
            ownerId = post.getU_id();
        } else {
            ownerId = reply.getU_id();
        }
        // Integer.equals compares values, so two ids of the same number match even when they are
        // different boxed objects.
        return ownerId != null && user.getId().equals(ownerId);
    }

    public final boolean isUserProfile() {
        return shareId > 0;
    }

    /**
     * Only a flag equal to 1 counts as secret; null or any other value means public.
     */
    public final boolean isSecret() {
        if (post != null) {
            return post.getsecret() != null && post.getsecret() == 1;
        }
        return reply != null && reply.getSecret() != null && reply.getSecret() == 1;
    }


    // 获取帖子或评论的图片地址列表
    public final ArrayList<Uri> getFileUris() {
        // Returns a copy of the bean's parsed URI list when that list is not empty, otherwise
        // parses the raw comma string.
        ArrayList<Uri> parsed;
        if (post == null) {
            parsed = reply.getFile_list_uri();
        } else {
            parsed = post.getFile_list_uri();
        }
        if (parsed != null && !parsed.isEmpty()) {
            return new ArrayList<>(parsed);
        }

        // A null raw string gives an empty list, and blank entries such as in "a.jpg,,b.jpg" are
        // skipped.
        ArrayList<Uri> result = new ArrayList<>();
        String raw;
        if (post == null) {
            raw = reply.getFile_list();
        } else {
            raw = post.getFile_list();
        }
        if (raw == null) {
            return result;
        }
        for (String part : raw.split(",")) {
            String s = part.trim();
            if (!s.isEmpty()) {
                if (!s.startsWith("http://") && !s.startsWith("https://")) {
                    s = "https://cdn.app.example/upload/" + s;
                }
                result.add(Uri.parse(s));
            }
        }
        return result;
    }

    /**
     * An index that is out of range or points to null falls back to the first file URI, and
     * returns null when there are no files.
     */
    public final Uri getCurrentImageUri() {
        if (uriList != null && index >= 0 && index < uriList.size()) {
            Uri current = uriList.get(index);
            if (current != null) {
                return current;
            }
        }
        ArrayList<Uri> fileUris = getFileUris();
        return fileUris.isEmpty() ? null : fileUris.get(0);
    }

    public final void shareToQq(boolean zone) {
        String link = getShareUrl();
        if (link == null) {
            AppUtils.showToast(context, "内容信息异常，无法分享");
            return;
        }
        String title = getShareTitle();
        String summary = getSummary();
        String imgUrl = getImageUrl();
        // Without a post image the topic plate image is tried, which can only succeed for posts.
        if (imgUrl == null) imgUrl = getPlateImageUrl();

        // The installed check runs after the link check, so a post without an id gets the content
        // error even when QQ is missing.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }
        if (!tencent.isQQInstalled(context)) {
            AppUtils.showToast(context, "您还未安装手机QQ");
            return;
        }
        // 告知 SDK 已获得用户授权
        Tencent.setIsPermissionGranted(true, Build.MODEL);

        // QQ空间不支持纯文字：无图时复制文案并提示用户去QQ空间粘贴
        if (zone && imgUrl == null) {
            // A Qzone share cannot go without an image, so the text is copied instead; profiles
            // copy the message that includes the link.
            String copyText = isUserProfile() ? getProfileShareText() : getContent();
            if (copyText.isEmpty()) {
                AppUtils.showToast(context, "没有可分享的内容");
            } else {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("share_text", copyText));
                AppUtils.showToast(context, "QQ空间不支持纯文字分享,文案已复制,打开QQ空间粘贴即可");
                dismissDialog();
            }
            return;
        }

        // Both branches use request type 1 with the same title, summary, link and app name; they
        // differ only in how the image is handled and which SDK call is made.
        Bundle params = new Bundle();
        if (zone) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", link);
            // At this point imgUrl is not null, because a Qzone share without an image has already
            // returned above.
            params.putString("imageUrl", imgUrl);
            params.putString("appName", getAppName());
            qqListener = new QqShareListener(this);
            // The context must be an Activity, or this cast throws.
            tencent.shareToQzone((Activity) context, params, qqListener);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", summary);
            params.putString("targetUrl", link);
            // A QQ friend share can go without an image, so the key is left out rather than set to
            // null.
            if (imgUrl != null) {
                params.putString("imageUrl", imgUrl);
            }
            params.putString("appName", getAppName());
            qqListener = new QqShareListener(this);
            tencent.shareToQQ((Activity) context, params, qqListener);
        }
        // The sheet closes as soon as the request is handed to the SDK, whatever its later result.
        dismissDialog();
    }

    /**
     * A true scene selects the timeline target and false selects a chat session.
     */
    public final void shareToWeChat(boolean scene) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Unlike the QQ path, the app check comes before the link check.
        if (!wxApi.isWXAppInstalled()) {
            AppUtils.showToast(context, "您还未安装微信客户端");
            return;
        }
        String link = getShareUrl();
        if (link == null) {
            AppUtils.showToast(context, "内容信息异常，无法分享");
            return;
        }
        String title = getShareTitle();
        String summary = getSummary();
        String imgUrl = getImageUrl();
        if (imgUrl == null) imgUrl = getPlateImageUrl();
        // Without an image the message is sent at once with no thumbnail, which sendWeChat turns
        // into a plain-text post for the timeline.
        if (imgUrl == null) {
            sendWeChat(link, scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, title, null, summary);
        } else {
            // The image is fetched and turned into a thumbnail on the worker thread, so the toast
            // covers the delay before WeChat opens.
            AppUtils.showToast(context, "正在准备分享…");
            executor.execute(new ShareTask(this, imgUrl, link, title, summary,
                    scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, 0));
        }
    }

    /**
     * A null or empty thumbData on the timeline switches to a text message, while a session still
     * gets a webpage card without a thumbnail.
     */
    public final void sendWeChat(String link, int scene, String title, byte[] thumbData, String summary) {
        // 朋友圈且没有缩略图时改发纯文字消息
        if (scene == SendMessageToWX.Req.WXSceneTimeline && (thumbData == null || thumbData.length == 0)) {
            // Profiles send the profile message with its link, while posts and replies send only
            // their body text.
            String textToShare = isUserProfile() ? getProfileShareText() : getContent();
            if (textToShare.isEmpty()) {
                AppUtils.showToast(context, "没有可分享的内容");
                return;
            }
            WXTextObject textObj = new WXTextObject();
            textObj.text = textToShare;
            WXMediaMessage msg = new WXMediaMessage(textObj);
            msg.description = textToShare;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is prefixed and stamped with the time so each request gets a
            // different id.
            req.transaction = "text" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            // A new listener is stored in the static field before every send, in both the text and
            // the webpage branches.
            insetsListener = new InsetsMarginListener(this);
            // When sendReq returns false the sheet stays open so the user can try again.
            if (!wxApi.sendReq(req)) {
                AppUtils.showToast(context, "微信分享失败,请稍后再试");
            } else {
                dismissDialog();
            }
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = summary;
        // thumbData comes from the caller, such as the worker-thread job or null from the no-image
        // path.
        msg.thumbData = thumbData;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        insetsListener = new InsetsMarginListener(this);
        if (!wxApi.sendReq(req)) {
            AppUtils.showToast(context, "微信分享失败,请稍后再试");
            return;
        }
        dismissDialog();
    }

    /**
     * Shows the static dialog, so it needs a prior setupDialog call and shows the latest sheet
     * even if called on an older helper.
     */
    public final void show() {
        // Set here rather than when the sheet is built, so the listener must be assigned before
        // show is called.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

    public final void updatePrivacyUi() {
        // Returns early when setupDialog has not run, because the views are not bound yet.
        if (privacyIcon == null || privacyText == null) {
            return;
        }
        boolean isPost = post != null;
        // The icon and label name the action the tap will perform, so a secret post shows the open
        // eye and the label to make it public.
        if (isSecret()) {
            privacyIcon.setImageResource(R.drawable.ic_eye_on);
            privacyText.setText(isPost ? "设为公开" : "取消隐藏");
        } else {
            privacyIcon.setImageResource(R.drawable.ic_eye_off);
            privacyText.setText(isPost ? "设为私密" : "个人页隐藏");
        }
    }

}
