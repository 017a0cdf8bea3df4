/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor fixes an
 * action code, a target and a payload, and onClick switches on the code, casts target and payload
 * to the types that branch expects, then acts. The branches open screens with Intent extras, copy
 * text to the clipboard, show dialogs, send signed follow or payment requests, and update
 * selection state in adapters and popups. Some state is shared across classes: case 0 writes the
 * pay type that case 7 later reads, and the default branch works on the image picker's static
 * selections. An object of the wrong type for its code throws ClassCastException at that branch's
 * cast.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import okhttp3.Request;
import app.core.ImageViewRef;
import app.dispatch.ActionListener;
import app.json.editor.CallbackDispatcher;
import androidx.appcompat.app.AlertDialog;
import listener.DismissListener;
import ai.chat.MemoryEntry;
import common.CardDialog;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.PayType;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.TopicCommentItem;
import com.galderix.kit.bean.User;
import com.galderix.kit.bean.VipPlan;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.AboutAppActivity;
import com.galderix.kit.ui.AvatarPreviewActivity;
import com.galderix.kit.ui.AvatarSaveCallback;
import com.galderix.kit.ui.IssuePostActivity;
import com.galderix.kit.ui.NetworkResponseCallback;
import com.galderix.kit.ui.PlateDetailsActivity;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.TopicActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.VipCallbacks;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.message.AiMemoryActivity;
import com.galderix.kit.ui.message.ChatRecordAdapter;
import com.galderix.kit.ui.message.ChatViewHolder;
import com.galderix.kit.ui.message.ImageItem;
import com.galderix.kit.ui.message.ImageItem2;
import com.galderix.kit.ui.message.ImagePreviewAdapter;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.ui.message.MessageImageListActivity;
import com.galderix.kit.ui.message.MessageInfo;
import com.galderix.kit.ui.message.SettingsDialogClickListener;
import com.galderix.kit.ui.toolbox.DropdownPopupHelper;
import com.galderix.kit.ui.toolbox.ExifEditDialog;
import com.galderix.kit.ui.toolbox.ExifTagItem;
import com.galderix.kit.ui.toolbox.FieldEditAdapter;
import com.galderix.kit.ui.toolbox.ChengyuQueryActivity;
import com.galderix.kit.ui.toolbox.IndexCallback;
import com.galderix.kit.ui.toolbox.ItemViewHolder2;
import com.galderix.kit.ui.toolbox.MatchItem;
import com.galderix.kit.ui.toolbox.OptionListAdapter;
import com.galderix.kit.ui.toolbox.PlateCodeSearchActivity;
import com.galderix.kit.ui.toolbox.PlateCodeDialog$PlateCodeItem;
import com.galderix.kit.ui.toolbox.PostalCodeDialog;
import com.galderix.kit.ui.toolbox.PostalCodeDialog$PostalCodeItem;
import com.galderix.kit.ui.toolbox.TextBundle;
import com.galderix.kit.ui.toolbox.ToolViewHolder;
import com.galderix.kit.ui.toolbox.UnitConverterActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.ImageListCallback;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.IssuePostPublisher;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Click listener shared by several screens; {@link #action} selects which behaviour runs
 * on {@link #target} with {@link #payload}.
 */
public final class ActionClickListener3 implements View.OnClickListener {

    /**
     * Chooses the branch in onClick. Codes 0 to 22 each have their own case, and any other value
     * runs the default image-picker confirmation branch.
     */
    public final int action;

    /**
     * The object the chosen branch reads or changes, such as an activity, adapter, holder or
     * Context. Its runtime type must match the cast that branch makes.
     */
    public final Object target;

    /**
     * The per-branch argument, for example a view holder, bean, dialog, Intent, View, String or
     * result callback. Its meaning depends entirely on action.
     */
    public final Object payload;

    /**
     * The parameters come in the order target, payload, action, which differs from the field
     * order, so callers must pass the code last.
     */
    public ActionClickListener3(Object target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns on its own, so there is no fall-through between branches.
        switch (action) {
            case 0:
                {
                    // Case 0 makes a single choice among pay types in the adapter's list and
                    // reports it to the VIP screen.
                    MultiTypeAdapter adapter = (MultiTypeAdapter) this.target;
                    adapter.getClass();
                    int selectedPosition = ((ImageCardHolder) this.payload).getPosition();
                    // A position of -1 is treated as no row and ignored, so no flag is changed.
                    if (selectedPosition == -1) {
                        return;
                    }
                    // The adapter's data is read here as a list of PayType, so this code only
                    // suits adapters built with pay-type rows.
                    ArrayList<PayType> list = (ArrayList<PayType>) adapter.data;
                    int index = 0;
                    // Sets exactly one flag: with 4 rows and a click on row 2, the flags become
                    // false, false, true, false.
                    while (index < list.size()) {
                        PayType payType = list.get(index);
                        boolean isThis = (index == selectedPosition);
                        payType.setSelected(isThis);
                        index++;
                    }
                    // All rows are redrawn because the previously selected row, wherever it is,
                    // must lose its highlight.
                    adapter.notifyDataSetChanged();
                    // The adapter's extra slot carries the VIP callbacks. When it is null, the
                    // selection is only visual.
                    VipCallbacks paymentCallback = (VipCallbacks) adapter.extra;
                    if (paymentCallback != null) {
                        String mode = list.get(selectedPosition).getType();
                        int value = VipActivity.DEFAULT_INDEX;
                        VipActivity activity = paymentCallback.activity;
                        activity.getClass();
                        // Stores the type string that case 7 checks before paying, so a pay type
                        // must be chosen here before case 7 can send anything.
                        activity.selectedPayType = mode;
                        return;
                    }
                    return;
                }
            case 1:
                {
                    int value = AboutAppActivity.DEFAULT_MODE;
                    AboutAppActivity activity = (AboutAppActivity) this.target;
                    activity.getClass();
                    // Case 1 handles an about-page link. A null link ignores the click.
                    AppConfig.AboutLink aboutLink = (AppConfig.AboutLink) this.payload;
                    if (aboutLink == null) {
                        return;
                    }
                    String name = aboutLink.getAction();
                    // The "encourage" action opens the app's own store listing, and every path in
                    // this branch returns before the URL handling below.
                    if ("encourage".equals(name)) {
                        String packageName = activity.getPackageName();
                        try {
                            // Builds a VIEW intent on the market scheme with this app's package
                            // name, plus a flag added by its raw int value.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                            intent.addFlags(268435456);
                            activity.startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // No market app installed: fall back to the web store page
                            try {
                                // The fallback web page also uses the package name. If opening it
                                // throws too, the user only gets a thank-you toast.
                                activity.openWebPage("https://sj.qq.com/appdetail/" + packageName, "应用市场");
                                return;
                            } catch (Exception e2) {
                                AppUtils.showToast(activity, "未找到应用市场，感谢你的鼓励");
                                return;
                            }
                        }
                    }
                    // Every other action uses the link's URL. An empty or null URL shows a "not
                    // open yet" toast instead of opening a page.
                    String url = aboutLink.getUrl();
                    if (TextUtils.isEmpty(url)) {
                        AppUtils.showToast(activity, "暂未开放，敬请期待");
                        return;
                    } else {
                        // The link's name is passed along with the URL, so the page opens with
                        // that name as its title.
                        activity.openWebPage(url, aboutLink.getName());
                        return;
                    }
                }
            case 2:
                {
                    int value = AvatarPreviewActivity.INITIAL_FLAG;
                    AvatarPreviewActivity activity = (AvatarPreviewActivity) this.target;
                    activity.getClass();
                    FullHeightDialog confirmDialog = (FullHeightDialog) this.payload;
                    // Case 2 dismisses the confirm dialog first, then starts the avatar save, so
                    // the dialog is not left showing while the save runs.
                    confirmDialog.dismiss();
                    // The save is asynchronous and network-based, and its outcome goes to
                    // AvatarSaveCallback for that activity.
                    LivePhotoUtils.saveNetworkImageAsync(activity, activity.avatarUri, new AvatarSaveCallback(activity));
                    return;
                }
            case 3:
                {
                    int value = PostDetailActivity.INITIAL_ZERO;
                    PostDetailActivity activity = (PostDetailActivity) this.target;
                    activity.getClass();
                    ShequPlate plate = (ShequPlate) this.payload;
                    // Case 3 opens a plate's detail screen. A plate with a null id is ignored, so
                    // the details screen never gets a null plate_id extra.
                    if (plate.getId() == null) {
                        return;
                    }
                    // The id, name and head image go in as extras, so the details screen can show
                    // a header before loading anything.
                    Intent intent = new Intent(activity, PlateDetailsActivity.class);
                    intent.putExtra("plate_id", plate.getId());
                    intent.putExtra("plate_name", plate.getName());
                    intent.putExtra("plate_img", plate.getHeadImg());
                    activity.startActivity(intent);
                    return;
                }
            case 4:
                {
                    String[] avatarUrls = TopicActivity.avatarUrls;
                    TopicActivity activity = (TopicActivity) this.target;
                    activity.getClass();
                    TopicCommentItem commentItem = (TopicCommentItem) this.payload;
                    int uId = commentItem.getUId();
                    String avatarUrl = commentItem.getAvatarUrl();
                    String name = commentItem.getName();
                    // Case 4 hands the comment author's id, avatar URL and name to the topic
                    // screen, which decides how to open the profile.
                    activity.openUserDetails(uId, avatarUrl, name);
                    return;
                }
            case 5:
                {
                    int value = UserDetailsActivity.DEFAULT_INDEX;
                    UserDetailsActivity activity = (UserDetailsActivity) this.target;
                    // Case 5 starts an Intent the caller built in advance, so this branch adds no
                    // extras of its own.
                    activity.startActivity((Intent) this.payload);
                    return;
                }
            case 6:
                {
                    UserDetailsActivity activity = (UserDetailsActivity) this.target;
                    boolean blocked = activity.blocked;
                    User user = (User) this.payload;
                    // Case 6 toggles follow. A blocked profile can still be unfollowed but not
                    // newly followed: the toast appears only when blocked and not already
                    // following.
                    if (blocked && !user.isIsattention()) {
                        AppUtils.showToast(activity, "该账号已被封禁，无法关注");
                        return;
                    }
                    // The current state picks the endpoint path. Not following means attention,
                    // and following means cancelattention.
                    boolean shouldFollow = !user.isIsattention();
                    String apiPath = shouldFollow ? "/user/attention" : "/user/cancelattention";
                    // Needs a locally saved user. If none is loaded, the click does nothing and no
                    // request is sent.
                    User localUser = new UserManager(activity).loadUser();
                    if (localUser == null) {
                        return;
                    }
                    Map<String, String> signParams = new HashMap<>();
                    String value = localUser.getPhone();
                    // A null phone or password is sent as an empty string, so the map passed to
                    // signing never holds a null value.
                    signParams.put("phone", value == null ? "" : value);
                    String value2 = localUser.getPassword();
                    signParams.put("password", value2 == null ? "" : value2);
                    // The target user's id is sent as its decimal string form.
                    signParams.put("to_user_id", String.valueOf(user.getId()));
                    signParams.put("timestamp", AppUtils.getTimestamp());
                    // The signature is computed over the whole parameter map, timestamp included,
                    // so each request signs different content.
                    String requestBody = AppUtils.createSign(signParams);
                    // The same map and signature make up the JSON body, and the signature is also
                    // set as the "sign" header below.
                    ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(requestBody, signParams));
                    // The request's target is the OkHttp Request.Builder. URL and header must be
                    // set on it before enqueue, or the call goes out without them.
                    Request.Builder builder = (Request.Builder) request.target;
                    builder.url("https://api.toolkit.example".concat(apiPath));
                    builder.header("sign", requestBody);
                    // The callback receives the path, the user and the intended follow state, so
                    // it can update the profile once the server answers.
                    request.enqueue(new NetworkResponseCallback(activity, apiPath, user, shouldFollow, 3));
                    return;
                }
            case 7:
                {
                    VipActivity activity = (VipActivity) this.target;
                    // Case 7 starts a payment. While an order query is flagged as running, further
                    // taps are ignored, which prevents duplicate orders.
                    if (activity.isQueryingOrder) {
                        return;
                    }
                    // The pay type comes from case 0. If nothing has been selected, a toast says
                    // no payment method is available.
                    if (activity.selectedPayType == null) {
                        AppUtils.showToast(activity, "暂无可用支付方式");
                        return;
                    }
                    User user = activity.userManager.loadUser();
                    // A missing user, null token or empty token is treated as an expired login,
                    // and no request is sent.
                    if (user == null || user.getU_token() == null || user.getU_token().isEmpty()) {
                        AppUtils.showToast(activity, "登录已失效，请重新登录");
                        return;
                    }
                    // Only the "alipay" type sends a request. The "wechat" type shows a
                    // coming-soon toast, and any other value returns silently.
                    if ("alipay".equals(activity.selectedPayType)) {
                        String token = user.getU_token();
                        // The busy flag is set before the request is built, so taps during the
                        // network call hit the guard at the top. This branch does not clear it.
                        activity.isQueryingOrder = true;
                        AppUtils.showToast(activity, "正在发起支付…");
                        Map<String, String> signParams = new HashMap<>();
                        signParams.put("u_token", token);
                        // The payload is the chosen VipPlan, and its SKU plus the login token and
                        // a timestamp are what get signed.
                        signParams.put("sku", ((VipPlan) this.payload).getSku());
                        signParams.put("timestamp", AppUtils.getTimestamp());
                        String requestBody = AppUtils.createSign(signParams);
                        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(requestBody, signParams));
                        Request.Builder builder = (Request.Builder) request.target;
                        builder.url("https://api.toolkit.example/pay/alipay/create");
                        builder.header("sign", requestBody);
                        // The create-order response is handled by an AvatarSaveCallback bound to
                        // the VIP activity.
                        request.enqueue(new AvatarSaveCallback(activity));
                        return;
                    }
                    // This pay type is accepted as a selection but only answered with a toast, so
                    // nothing is charged.
                    if ("wechat".equals(activity.selectedPayType)) {
                        AppUtils.showToast(activity, "微信支付即将开放，请先使用支付宝");
                        return;
                    }
                    return;
                }
            case 8:
                {
                    // Case 8 takes the feedback screen's root view only to get a Context for the
                    // dialog.
                    View feedbackCommentButton = ((FeedbackDetailsActivity) this.target).binding.rootView;
                    // showDialog builds the dialog from the feedback post and stores it in a
                    // static field, which is read just below.
                    FeedbackCommentDialog.showDialog(feedbackCommentButton.getContext(), (FeedbackPostPl) this.payload);
                    if (FeedbackCommentDialog.dialog != null) {
                        // The image picker sheet is released before the comment dialog appears,
                        // and the dialog is shown only if it was actually built.
                        ImagePickerSheet.release();
                        FeedbackCommentDialog.dialog.show();
                    }
                    return;
                }
            case 9:
                {
                    int value = FeedbackDetailsActivity.ZERO;
                    FeedbackDetailsActivity activity = (FeedbackDetailsActivity) this.target;
                    activity.getClass();
                    User user = (User) this.payload;
                    // Case 9 opens the profile of the feedback's user. The extra keys id, headImg
                    // and name are the same ones case 22 uses.
                    Intent intent = new Intent(activity, UserDetailsActivity.class);
                    intent.putExtra("id", user.getId());
                    intent.putExtra("headImg", user.getHeadimg());
                    intent.putExtra("name", user.getName());
                    activity.startActivity(intent);
                    return;
                }
            case 10:
                {
                    HomeActivity activity = (HomeActivity) this.target;
                    View view2 = (View) this.payload;
                    int value = HomeActivity.INITIAL_INDEX;
                    activity.getClass();
                    // Case 10 refuses to open a second editor while a post is still being
                    // published, and tells the user to wait.
                    if (IssuePostPublisher.publishing) {
                        AppUtils.showToast(activity, "正在发布，请稍候");
                        return;
                    } else {
                        // The scale-up animation grows from the tapped nav view's top-left corner
                        // to its full width and height, so the editor appears to zoom out of the
                        // button.
                        Bundle options = ActivityOptions.makeScaleUpAnimation(view2, 0, 0, view2.getWidth(), view2.getHeight()).toBundle();
                        Intent intent = new Intent(activity, IssuePostActivity.class);
                        intent.putExtra("zoom_from_nav", true);
                        // Request code 1001 is what the home screen's result handling must match,
                        // and zoom_from_nav tells the editor how it was opened.
                        activity.startActivityForResult(intent, 1001, options);
                        return;
                    }
                }
            case 11:
                {
                    // Case 11 reads the adapter's context slot as an ActionListener whose target
                    // is the memory screen. A null listener means no menu.
                    ActionListener listener = (ActionListener) ((MultiTypeAdapter) this.target).context;
                    if (listener != null) {
                        int value = AiMemoryActivity.IDLE_STATE;
                        AiMemoryActivity activity = (AiMemoryActivity) listener.target;
                        activity.getClass();
                        MemoryEntry entry = (MemoryEntry) this.payload;
                        // The first item's label follows the entry's current core flag, so the
                        // same entry offers to set or to clear core status.
                        String actionText = entry.isCore ? "取消核心记忆" : "设为核心记忆";
                        AlertDialog.Builder p = new AlertDialog.Builder(activity);
                        String message = entry.content;
                        p.setTitle(message);
                        String[] actions = {actionText, "删除这条记忆"};
                        // Both menu items go to one listener holding the activity and the entry.
                        // Item order matters: index 0 is the toggle and index 1 is delete.
                        SettingsDialogClickListener actionListener = new SettingsDialogClickListener(activity, entry, 2);
                        p.setItems(actions, actionListener);
                        p.show();
                        return;
                    }
                    return;
                }
            case 12:
                {
                    ImagePreviewAdapter adapter = (ImagePreviewAdapter) this.target;
                    // Case 12 opens the full-screen image viewer over every image in the adapter,
                    // starting from the tapped one.
                    DallaRa watcher = adapter.dallaRa;
                    if (watcher != null) {
                        SparseArray<ImageView> imageViews = new SparseArray<>();
                        ArrayList<Uri> uriList = new ArrayList<>();
                        // Builds two parallel structures, so index i in both the view map and the
                        // URI list refers to the same image.
                        for (int i = 0; i < adapter.images.size(); i++) {
                            ImageItem2 imageItem = (ImageItem2) adapter.images.get(i);
                            ImageView thumbView = (ImageView) adapter.imageViews.get(i);
                            // Images without a bound thumbnail fall back to the clicked view
                            ImageView fallback = thumbView != null ? thumbView : (ImageView) this.payload;
                            // With 3 images where only positions 0 and 2 have thumbnails, position
                            // 1 maps to the tapped view, so every index has a view to animate
                            // from.
                            imageViews.put(i, fallback);
                            // Each image URL is parsed into a Uri in adapter order. The viewer
                            // gets no separate start index, only the tapped view.
                            uriList.add(Uri.parse(imageItem.url));
                        }
                        ImageView preview = (ImageView) this.payload;
                        watcher.show(preview, imageViews, uriList);
                        return;
                    }
                    return;
                }
            case 13:
                {
                    ChatRecordAdapter adapter = (ChatRecordAdapter) this.target;
                    adapter.getClass();
                    BaseActivity activity = adapter.activity;
                    Intent intent = new Intent(activity, MessageActivity.class);
                    intent.putExtra("id", adapter.partnerId);
                    intent.putExtra("headimg", adapter.partnerHeadimg);
                    intent.putExtra("name", adapter.partnerName);
                    // Case 13 opens the chat with this adapter's partner and passes the clicked
                    // message's id, so the chat can scroll to that message.
                    intent.putExtra("scroll_to_message_id", ((MessageInfo) this.payload).messageId);
                    activity.startActivity(intent);
                    return;
                }
            case 14:
                {
                    MultiTypeAdapter adapter = (MultiTypeAdapter) this.target;
                    // Case 14 finds its viewer on the hosting image-list activity, kept in the
                    // adapter's extra slot. A null viewer does nothing.
                    MessageImageListActivity outerActivity = (MessageImageListActivity) adapter.extra;
                    if (outerActivity.dallaRa != null) {
                        SparseArray<ImageView> imageViews = new SparseArray<>();
                        ArrayList<Uri> uriList = new ArrayList<>();
                        // Here the adapter's data holds ImageItem entries, which must line up by
                        // index with the views kept in its context slot.
                        for (int _i = 0; _i < ((ArrayList) adapter.data).size(); _i++) {
                            ImageItem imgItem = (ImageItem) ((ArrayList) adapter.data).get(_i);
                            // Case 14 reads the same context slot as a SparseArray of views, while
                            // case 11 reads it as a listener, so its content depends on which
                            // screen built the adapter.
                            ImageView previewView = (ImageView) ((SparseArray) adapter.context).get(_i);
                            // A position with no stored view falls back to the tapped holder's
                            // primary view, as in case 12.
                            ImageView imgView = previewView != null ? previewView : (ImageView) ((ChatViewHolder) this.payload).binding.primaryView;
                            imageViews.put(_i, imgView);
                            uriList.add(Uri.parse(imgItem.url));
                        }
                        ImageViewRef binding = ((ChatViewHolder) this.payload).binding;
                        // The tapped holder's primary image is passed as the view the viewer opens
                        // from.
                        outerActivity.dallaRa.show((ImageView) binding.primaryView, imageViews, uriList);
                        return;
                    }
                    return;
                }
            case 15:
                {
                    app.adapter.MultiTypeAdapter adapter = (app.adapter.MultiTypeAdapter) this.target;
                    adapter.getClass();
                    String item = ((TextBundle) this.payload).title;
                    // Case 15 uses a different MultiTypeAdapter, whose host is the idiom-query
                    // screen and is used here as a Dialog for its Context.
                    Dialog dialog = (ChengyuQueryActivity) adapter.host;
                    dialog.getClass();
                    // An empty or null title is not copied, so the clipboard is never overwritten
                    // with nothing.
                    if (TextUtils.isEmpty(item)) {
                        return;
                    }
                    // If the clipboard service is unavailable, the click is ignored and no toast
                    // appears.
                    ClipboardManager clipboardService = (ClipboardManager) dialog.getContext().getSystemService("clipboard");
                    if (clipboardService == null) {
                        return;
                    }
                    // The clip label "chengyu" is metadata only. The toast echoes the copied text
                    // back.
                    clipboardService.setPrimaryClip(ClipData.newPlainText("chengyu", item));
                    Toast.makeText(dialog.getContext(), "已复制：" + item, 0).show();
                    return;
                }
            case 16:
                {
                    ExifEditDialog dialog = ((FieldEditAdapter) this.target).listener;
                    if (dialog == null) {
                        return;
                    }
                    ExifTagItem item = (ExifTagItem) this.payload;
                    // Case 16 edits an EXIF field. Locked tags only get a toast saying the image
                    // itself decides the value.
                    if (item.locked) {
                        String text = "「" + item.getLabel() + "」由图片本身决定，不能改";
                        Toast.makeText(dialog.getContext(), text, 0).show();
                        return;
                    }
                    // The card dialog is created from a layout given by a raw resource id.
                    CardDialog alert = CardDialog.create(dialog.getContext(), 2131558537);
                    alert.setFooterText(item.getLabel());
                    String format = item.format;
                    String tagName = item.tag;
                    // The subtitle shows the expected input format when the tag defines one, and
                    // otherwise the raw EXIF tag name.
                    if (!TextUtils.isEmpty(format)) {
                        alert.setSubtitleText("填写格式：" + format);
                    } else {
                        alert.setSubtitleText("EXIF 字段：".concat(tagName));
                    }
                    // Current values are looked up by tag name in the dialog's tag map, and a
                    // missing tag pre-fills an empty input instead of null.
                    LinkedHashMap<String, String> tags = (LinkedHashMap<String, String>) dialog.exifTags;
                    String currentValue = tags.get(tagName);
                    String safeValue = currentValue == null ? "" : currentValue;
                    alert.setInputText(safeValue);
                    String inputHint = "请输入" + item.getLabel();
                    alert.setInputHint(inputHint);
                    // The confirm label sits on the secondary button, which the dispatcher handles
                    // with the dialog, card and item, so it can write the new value back.
                    alert.setSecondaryText("确定");
                    CallbackDispatcher secondaryClickListener = new CallbackDispatcher(dialog, alert, item, 16);
                    alert.setSecondaryClickListener((View.OnClickListener) secondaryClickListener);
                    // The cancel label sits on the positive button, which only gets a dismiss
                    // listener, so choosing it changes nothing.
                    alert.setPositiveText("取消");
                    DismissListener positiveClickListener = new DismissListener(16);
                    alert.setPositiveClickListener(positiveClickListener);
                    alert.setCancelable(true);
                    alert.showDialog();
                    return;
                }
            case 17:
                {
                    OptionListAdapter adapter = (OptionListAdapter) this.target;
                    adapter.getClass();
                    int position = ((ToolViewHolder) this.payload).getPosition();
                    // Case 17 handles a dropdown option. A position of -1 is ignored, so the popup
                    // stays open.
                    if (position == -1) {
                        return;
                    }

                    DropdownPopupHelper popupHelper = (DropdownPopupHelper) adapter.listener.target;
                    // The popup is closed before any callback runs, so the listener sees it
                    // already dismissed.
                    popupHelper.dismiss();
                    // In check mode, every tap is reported as a raw position and selectedIndex is
                    // not changed here.
                    if (popupHelper.showChecks) {
                        IndexCallback popupListener = popupHelper.listener;
                        if (popupListener != null) {
                            popupListener.onSelected(position);
                        }
                    } else if (position != popupHelper.selectedIndex) {
                        popupHelper.selectedIndex = position;
                        popupHelper.updateLabel();
                        IndexCallback popupListener2 = popupHelper.listener;
                        if (popupListener2 != null) {
                            popupListener2.onSelected(popupHelper.selectedIndex);
                        }
                    }
                    return;
                }
            case 18:
                {
                    app.adapter.MultiTypeAdapter outer = (app.adapter.MultiTypeAdapter) this.target;
                    outer.getClass();
                    PlateCodeDialog$PlateCodeItem item = (PlateCodeDialog$PlateCodeItem) this.payload;
                    String code = item.code;
                    Dialog dialog = (PlateCodeSearchActivity) outer.host;
                    Context ctx = dialog.getContext();
                    ClipboardManager cm = (ClipboardManager) ctx.getSystemService("clipboard");
                    // Case 18 copies the plate code. With no clipboard service there is neither a
                    // copy nor a toast.
                    if (cm != null) {
                        ClipData clip = ClipData.newPlainText("plate_code", code);
                        cm.setPrimaryClip(clip);
                        Context ctx2 = dialog.getContext();
                        String msg = "已复制车牌代码：" + code;
                        Toast.makeText(ctx2, msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 19:
                {
                    app.adapter.MultiTypeAdapter outer = (app.adapter.MultiTypeAdapter) this.target;
                    outer.getClass();
                    PostalCodeDialog$PostalCodeItem item = (PostalCodeDialog$PostalCodeItem) this.payload;
                    String code = item.code;
                    Dialog dialog = (PostalCodeDialog) outer.host;
                    Context ctx = dialog.getContext();
                    ClipboardManager cm = (ClipboardManager) ctx.getSystemService("clipboard");
                    if (cm != null) {
                        // Case 19 works the same way for postal codes, with its own clip label and
                        // toast text.
                        ClipData clip = ClipData.newPlainText("postal_code", code);
                        cm.setPrimaryClip(clip);
                        Context ctx2 = dialog.getContext();
                        String msg = "已复制邮编：" + code;
                        Toast.makeText(ctx2, msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 20:
                {
                    ItemViewHolder2 holder = (ItemViewHolder2) this.target;
                    View itemView = holder.itemView;
                    Context ctx = itemView.getContext();
                    ClipboardManager cm = (ClipboardManager) ctx.getSystemService("clipboard");
                    if (cm != null) {
                        MatchItem item = (MatchItem) this.payload;
                        String text = item.text;
                        // Case 20 copies the match text through the holder's own view context, so
                        // it needs no adapter or dialog.
                        ClipData clip = ClipData.newPlainText("match", text);
                        cm.setPrimaryClip(clip);
                        Toast.makeText(ctx, "已复制", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            case 21:
                {
                    UnitConverterActivity activity = (UnitConverterActivity) this.target;
                    String payload = (String) this.payload;
                    // Case 21 passes the key's string payload to the converter, which appends it
                    // to the current input.
                    activity.appendDigit(payload);
                    return;
                }
            case 22:
                {
                    // Case 22 accepts any Context as target and opens the commenter's profile with
                    // the same extras as case 9.
                    Context parentMessageInfo = (Context) this.target;
                    Intent intent = new Intent(parentMessageInfo, UserDetailsActivity.class);
                    User commenter = (User) this.payload;
                    intent.putExtra("id", commenter.getId());
                    intent.putExtra("headImg", commenter.getHeadimg());
                    intent.putExtra("name", commenter.getName());
                    parentMessageInfo.startActivity(intent);
                    return;
                }
            default:
                {
                    ImagePickerSheet sheet = (ImagePickerSheet) this.target;
                    sheet.getClass();
                    // The default branch confirms the picker. It copies the static selection
                    // first, so the callback's list is unaffected by the clearing below.
                    ArrayList<Image> confirmedImages = new ArrayList<>(ImagePickerSheet.selectedImages);
                    ImageListCallback callback = (ImageListCallback) this.payload;
                    // The callback gets the confirmed images before any shared state is reset.
                    callback.onResult(confirmedImages);
                    // Both shared selection stores are emptied, whatever the mode.
                    SelectedImagePaths.clear();
                    ImagePickerSheet.selectedImages.clear();
                    // The card-flag mode resets the cached paths and refreshes the grid and
                    // preview adapters, so the sheet shows no selection, then changes the selected
                    // bar's visibility.
                    if (sheet.cardFlag) {
                        ImagePickerSheet.cachedPaths = null;
                        RecyclerView.Adapter gridAdapter = ImagePickerSheet.gridAdapter;
                        if (gridAdapter != null) {
                            gridAdapter.notifyDataSetChanged();
                        }
                        RecyclerView.Adapter previewAdapter = sheet.previewAdapter;
                        if (previewAdapter != null) {
                            previewAdapter.notifyDataSetChanged();
                        }
                        View barRoot = sheet.selectedBar;
                        if (barRoot != null) {
                            barRoot.setVisibility(8);
                        }
                    } else {
                        // The other mode puts the confirmed images back, refilling the path store
                        // with their paths in order, so the selection carries over.
                        ArrayList<String> selectedPaths = new ArrayList<>();
                        for (int _i = 0; _i < confirmedImages.size(); _i++) {
                            Image img = confirmedImages.get(_i);
                            selectedPaths.add(img.getPath());
                        }
                        SelectedImagePaths.addPaths(selectedPaths);
                        ImagePickerSheet.selectedImages.addAll(confirmedImages);
                    }
                    // The static sheet dialog is dismissed in both modes, after the state update.
                    ImagePickerSheet.sheetDialog.dismiss();
                    return;
                }
        }
    }
}
