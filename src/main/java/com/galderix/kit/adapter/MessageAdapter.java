/*
 * Renders a chat message list in a RecyclerView, choosing per row between a withdrawn notice,
 * own-side and other-side bubbles, and inside a bubble between plain text, an emoji-tagged image
 * and an <img> photo. onBindViewHolder drives the work: it reads the Message at the position,
 * classifies risky content, picks views by side and hands off to the helpers for images, bubble
 * styles, time separators and warning banners. Photo views are kept in imageViews under a running
 * image count and dropped again in onViewRecycled. Bubble touch listeners record a touch point,
 * and long presses build one floating action menu held in popupHolder, which a later long press or
 * a new ACTION_DOWN dismisses.
 */
package com.galderix.kit.adapter;


import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.galderix.kit.utils.UserManager;

import app.adapter.ClickRouter;
import app.click.ClickDispatcher2;
import app.core.ImageViewRef;
import app.location.IssuePublisher;

import com.xiaomi.push.service.I0_2;
import com.galderix.kit.ui.message.MessageActionListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ChatActionListener;
import com.galderix.kit.utils.DismissLogger;
import com.galderix.kit.utils.EmojiUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.PopupDismissAnimator;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.SensitiveWordChecker;
import com.galderix.kit.utils.TouchActionListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.galderix.kit.bean.Message;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.message.MessageActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Every row uses one FansViewHolder layout holding both sides' views, and binding only toggles
 * visibility, so each branch has to reset every view an earlier bind of a recycled holder may have
 * changed.
 */
public final class MessageAdapter extends RecyclerView.Adapter {
    /**
     * Maps an image index, as computed by countImagesBefore, to the ImageView currently showing
     * that photo; written in bindImageMessage and pruned in onViewRecycled.
     */
    public final SparseArray<ImageView> imageViews = new SparseArray<>();
    public final Context context;
    public final ArrayList<Message> messages;
    public final DallaRa dallaRa;
    public final User currentUser; // 当前用户
    /**
     * Addresses searched by indexOfImageUri; a null list makes that search return -1.
     */
    public ArrayList<Uri> imageUris;
    public MessageActionListener revokeListener; // 撤回监听器
    public PositionListener callback;
    public boolean isAnonymous; // 匿名标识

    //长按气泡提示的参数
    public IssuePublisher popupHolder;
    /**
     * Stored relative to the row's itemView, rewritten on every bubble touch event and read here
     * only for logging in onBubbleLongClick.
     */
    public int touchX, touchY; // 保存触摸事件坐标

    /**
     * Returns the position of an address in imageUris, or -1 when the address or the list is null
     * or nothing matches; null entries are skipped.
     */
    public final int indexOfImageUri(String url) {
        if (url == null || imageUris == null) return -1;
        Uri uri = Uri.parse(url);
        for (int i = 0; i < imageUris.size(); i++) {
            Uri u = imageUris.get(i);
            if (u == null) continue;
            // Either exact text or Uri equality counts as a match, so both forms of the same
            // address are found.
            final boolean isEquals = url.equals(u.toString()) || uri.equals(u);
            if (isEquals) {
                return i;
            }
        }
        return -1;
    }

    // 构造函数
    public MessageAdapter(Context context,
                          ArrayList<Message> messages,
                          DallaRa dallaRa, ArrayList<Uri> imageUris) {
        this.context = context;
        this.messages = messages;
        this.dallaRa = dallaRa;
        this.imageUris = imageUris;
        // Loaded once at construction; every mine-or-other decision in this class compares a
        // message's sender id against this user's id.
        this.currentUser = new UserManager(context).loadUser();
    }

    @Override
    public final int getItemCount() {
        // A null list yields zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        // Inflating with a null parent drops the layout root's own layout_* attributes, so full
        // width and wrap-content height are set explicitly on the next line.
        View view = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131558676, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FansViewHolder(view);
    }

    // 统一的实况照片状态图标更新方法
    public static void updateStatusIcon(FansViewHolder h, boolean isMine, String url) {
        // Own messages use vipIcon and others levelIcon; a missing icon view makes the call a
        // no-op.
        ImageView icon = isMine ? h.vipIcon : h.levelIcon;
        if (icon == null) return;

        if (!LivePhotoUtils.isLivePhotoName(url)) {
            icon.setVisibility(View.GONE); // 非实况照片：直接隐藏
        } else {
            icon.setVisibility(View.VISIBLE); // 是实况照片：强行显示
            boolean checking = LivePhotoUtils.isLiveChecking(url);
            // The resource depends only on whether LivePhotoUtils still reports the address as
            // checking, and the icon is only refreshed when this method runs again for the row.
            icon.setImageResource(checking ? 2131755090 : 2131755074);
        }
    }

    // 隐藏实况照片状态图标
    public static void hideStatusIcon(FansViewHolder h, boolean isMine) {
        ImageView icon = isMine ? h.vipIcon : h.levelIcon;
        if (icon != null) {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * 记录触摸点相对于根视图的坐标，按下时关闭已显示的弹窗
     */
    public static void updateTouchPosition(MessageAdapter adapter, View view, MotionEvent event, View root) {
        // Converts the event's view-local point to itemView-relative coordinates by adding the
        // difference of both views' window positions; a touch at (10, 20) in a view at window
        // (200, 500) whose root sits at (0, 400) stores (210, 120).
        float x = event.getX();
        float y = event.getY();
        int[] viewLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        int[] rootLoc = new int[2];
        root.getLocationInWindow(rootLoc);
        int offsetX = viewLoc[0] - rootLoc[0];
        int offsetY = viewLoc[1] - rootLoc[1];
        adapter.touchX = (int) (x + offsetX);
        adapter.touchY = (int) (y + offsetY);
        System.out.println(event);
        // Only a press-down closes an open menu, so moves and releases leave it alone; popupHolder
        // is cleared so the next long press builds a fresh menu instead of toggling the old one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (adapter.popupHolder != null && adapter.popupHolder.isPopupShowing()) {
                adapter.popupHolder.dismissPopup();
                adapter.popupHolder = null;
                int popupFlag = MessageActivity.popupFlag;
            }
        }
    }

    /**
     * 统一处理左右气泡的长按逻辑：显示弹窗、预加载
     */
    public static boolean onBubbleLongClick(MessageAdapter adapter, FansViewHolder h, String imgStatus) {
        // Returns false for a holder no longer bound to a valid position, so the long press is not
        // consumed.
        int pos = h.getAdapterPosition();
        if (pos == -1 || pos < 0 || adapter.messages == null || pos >= adapter.messages.size()) {
            return false;
        }

        // 判断是文字气泡还是表情图
        Message msg = adapter.messages.get(pos);
        boolean isEmoji = msg != null && EmojiUtils.isEmojiTag(msg.getContent());
        // Emoji-tagged content overrides the caller's label; otherwise the label ("text",
        // "img_single" or "img_double") selects which menu buttons appear.
        String type = isEmoji ? "emoji" : imgStatus;

        // 显示弹窗
        if (pos >= 0 && pos < adapter.messages.size()) {
            // A long press while a menu is open only closes it, acting as a toggle, and the method
            // still returns true.
            if (adapter.popupHolder != null && adapter.popupHolder.isPopupShowing()) {
                adapter.popupHolder.dismissPopup();
                adapter.popupHolder = null;
            } else {
                Message m = adapter.messages.get(pos);
                boolean isMine = m.getIssueUser().optInt("id") == adapter.currentUser.getId();
                long nowSec = System.currentTimeMillis() / 1000;
                long msgTimeSec = m.getTime();
                // Revoking is offered only for own, non-anonymous messages at most 120 seconds
                // old, with message time in seconds; a message sent at 1000 and pressed at 1121
                // gives 121 and hides the revoke button.
                boolean canRevoke = !adapter.isAnonymous && isMine && (nowSec - msgTimeSec <= 120);

                Log.d("撤回测试", "bubbleOnLongClick position=" + pos + ", isMe=" + isMine + ", currentTime=" + nowSec + ", msgTime=" + msgTimeSec + ", 差值=" + (nowSec - msgTimeSec) + "s, canRevoke=" + canRevoke + ", msgId=" + m.getId() + ", touchX=" + adapter.touchX + ", touchY=" + adapter.touchY);

                // The holder keeps the menu's views in its fields; the visibility code below and
                // every button listener reach the menu through this same holder.
                adapter.popupHolder = new IssuePublisher();
                View menuView = LayoutInflater.from(adapter.context).inflate(2131558802, null);
                adapter.popupHolder.animatedView = menuView;

                LinearLayoutCompat copyBtn = menuView.findViewById(2131363053);
                LinearLayoutCompat imageBtn = menuView.findViewById(2131363049);
                LinearLayoutCompat forwardBtn = menuView.findViewById(2131363052);
                adapter.popupHolder.bucketName = forwardBtn;
                LinearLayoutCompat revokeBtn = menuView.findViewById(2131363051);
                adapter.popupHolder.filePath = revokeBtn;
                LinearLayoutCompat favoriteBtn = menuView.findViewById(2131363050);
                adapter.popupHolder.context = menuView.findViewById(2131363047);
                adapter.popupHolder.retryCount = menuView.findViewById(2131363046);
                adapter.popupHolder.fileList = menuView.findViewById(2131363048);

                // Passing true makes the window focusable; a transparent background plus disabled
                // outside touches and disabled clipping let the menu be placed at any computed
                // position, even partly past the screen edges.
                PopupWindow pw = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                adapter.popupHolder.popupWindow = pw;
                pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pw.setOutsideTouchable(false);
                pw.setClippingEnabled(false);
                pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

                pw.setTouchInterceptor(new TouchActionListener(adapter.popupHolder, 0));
                pw.setOnDismissListener(new DismissLogger());

                // All five buttons share the holder and each gets its own index, 0 for copyBtn
                // through 4 for favoriteBtn.
                copyBtn.setOnClickListener(new ChatActionListener(adapter.popupHolder,   0));
                imageBtn.setOnClickListener(new ChatActionListener(adapter.popupHolder,  1));
                forwardBtn.setOnClickListener(new ChatActionListener(adapter.popupHolder,2));
                revokeBtn.setOnClickListener(new ChatActionListener(adapter.popupHolder,3));
                favoriteBtn.setOnClickListener(new ChatActionListener(adapter.popupHolder,4));

                // Copy is always hidden and the image button shows only for the "text" label.
                copyBtn.setVisibility(View.GONE);
                imageBtn.setVisibility("text".equals(type) ? View.VISIBLE : View.GONE);
                // Hides forward for non-emoji labels; the holder's bucketName, which is this same
                // button, is then shown only for emoji content from someone else, and filePath,
                // the revoke button, follows canRevoke.
                if (!"emoji".equals(type)) forwardBtn.setVisibility(View.GONE);

                // 贴表情回复按钮
                boolean showForward = "emoji".equals(type) && !isMine;
                ((LinearLayoutCompat) adapter.popupHolder.bucketName).setVisibility(showForward ? View.VISIBLE : View.GONE);
                // 撤回按钮
                ((LinearLayoutCompat) adapter.popupHolder.filePath).setVisibility(canRevoke ? View.VISIBLE : View.GONE);

                // Links the holder to this adapter, the row holder and the pressed message, with
                // 11 and false passed through unchanged.
                adapter.popupHolder.remoteName = new ImageViewRef(adapter, h, m, 11, false);
                int popupFlag = MessageActivity.popupFlag;

                // The menu is positioned against the pressed side's bubble card, not the touch
                // point.
                View anchor = isMine ? h.genderIcon : h.followTimeText;
                Context c = h.itemView.getContext();
                int screenWidth = c.getResources().getDisplayMetrics().widthPixels;
                int arrowHeightPx = AppUtils.dpToPx(c, 62);
                int arrowWidthPx = AppUtils.dpToPx(c, 20);
                int verticalOffset = AppUtils.dpToPx(c, 10);
                int leftOffset = AppUtils.dpToPx(c, 5);

                int[] loc = new int[2];
                anchor.getLocationOnScreen(loc);
                int cardCenterX = loc[0] + anchor.getWidth() / 2;
                int cardTopY = loc[1];
                int cardBottomY = loc[1] + anchor.getHeight();

                int screenTopOffset = 0;
                // The platform status bar height is used when the dimension exists, else 0, and
                // counts as unusable space above the bubble.
                int resId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resId > 0) screenTopOffset = c.getResources().getDimensionPixelSize(resId);

                View contentView = (View) adapter.popupHolder.animatedView;
                // Measuring with UNSPECIFIED specs gives the menu's natural size before it is
                // shown, which the centering and clamping below need.
                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int popupWidth = contentView.getMeasuredWidth();
                int popupHeight = contentView.getMeasuredHeight();

                // Shown above when the space between status bar and bubble top fits the gap plus
                // arrow; at density 3 that is 30 + 186 = 216 px, so a bubble top at 300 px under a
                // 72 px status bar (228 px free) gets the menu above.
                boolean showAbove = (cardTopY - screenTopOffset >= verticalOffset + arrowHeightPx);

                int targetX = cardCenterX - popupWidth / 2;
                int margin = AppUtils.dpToPx(c, 10);
                // Keeps the menu at least margin px from both edges; with screen 1080, width 400
                // and margin 30, a center at 1000 gives 800, which overflows and becomes 650,
                // while a center at 100 gives -100 and becomes 30.
                if (targetX >= margin && targetX + popupWidth > screenWidth - margin) {
                    targetX = screenWidth - popupWidth - margin;
                } else if (targetX < margin) targetX = margin;

                // Above, the menu's top is raised by gap and arrow height (300 - 30 - 186 = 84 in
                // the example); below, it starts 5 dp above the bubble's bottom edge.
                int mainAxisPos = showAbove ? (cardTopY - verticalOffset - arrowHeightPx) : (cardBottomY - leftOffset);
                // Only the arrow facing the bubble stays visible: retryCount when the menu is
                // above, the view stored as context when below.
                ImageView mainArrow = (ImageView) (showAbove ? adapter.popupHolder.retryCount : adapter.popupHolder.context);
                ImageView subArrow = (ImageView) (showAbove ? adapter.popupHolder.context : adapter.popupHolder.retryCount);
                mainArrow.setVisibility(View.VISIBLE);
                subArrow.setVisibility(View.GONE);

                Log.d("撤回测试", "PopupWindow定位: cardCenterX=" + cardCenterX + ", cardTopY=" + cardTopY + ", cardBottomY=" + (cardTopY+anchor.getHeight()) + ", popupWidth=" + popupWidth + ", popupHeight=" + popupHeight + ", showAbove=" + showAbove + ", targetX=" + targetX + ", popupY=" + mainAxisPos + ", spaceAbove=" + (cardTopY - screenTopOffset));

                // The menu starts at 85% scale around its horizontal center and a point half an
                // arrow height down, drawn through a hardware layer.
                contentView.setScaleX(0.85f);
                contentView.setScaleY(0.85f);
                contentView.setPivotX(popupWidth / 2);
                contentView.setPivotY(arrowHeightPx / 2);
                contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                ((PopupWindow) adapter.popupHolder.popupWindow).showAtLocation(h.itemView, Gravity.TOP | Gravity.START, targetX, mainAxisPos);
                // With TOP | START gravity the coordinates are absolute screen positions and the
                // itemView only supplies the window; the PopupDismissAnimator is posted to run
                // after showAtLocation, on the view's next message loop pass.
                contentView.post(new PopupDismissAnimator(adapter.popupHolder, 0));

                // 预加载周围的消息
                for (int i = 1; i <= 5; i++) {
                    // Rebinds up to five rows on each side of the pressed one, staying within 0
                    // and getItemCount() - 1; at position 2 with enough rows that means rows 0, 1
                    // and 3 to 7.
                    int b = pos - i;
                    if (b >= 0) adapter.notifyItemChanged(b);
                }
                for (int i = 1; i <= 5; i++) {
                    int a = pos + i;
                    if (a < adapter.getItemCount()) adapter.notifyItemChanged(a);
                }
            }
        }
        // Returning true consumes the long press, so no click is delivered when the finger lifts.
        return true;
    }

    /**
     * Binds an emoji-tagged message into the side's image bubble: the id from
     * EmojiUtils.ID_PATTERN decides whether a notice text replaces the image, otherwise the
     * address from URL_PATTERN is loaded 120 dp wide with a height taken from the address's w/h
     * pair.
     */
    public final void bindImageContent(final FansViewHolder h, boolean isMe, String content) {
        // 👇 根据 isMe 区分是自己还是别人，并定义统一变量名
        android.widget.TextView tagText = isMe ? h.tagText : h.attentionCard;
        android.widget.ImageView nameText = isMe ? h.nameText : h.genderCard;
        View followedBadge = isMe ? h.followedBadge : h.notFollowedBadge;
        androidx.cardview.widget.CardView genderIcon = isMe ? h.genderIcon : h.followTimeText;

        // 1. 提取 UID
        String uid = "";
        // The id stays empty when the content has no ID_PATTERN match.
        if (EmojiUtils.isEmojiTag(content)) {
            java.util.regex.Matcher uidMatcher = EmojiUtils.ID_PATTERN.matcher(content);
            if (uidMatcher.find()) {
                uid = uidMatcher.group(1);
            }
        }

        // 2. 检查表情是否已失效
        boolean isRegistered = EmojiUtils.isRegistered(uid);

        // When isRegistered reports true, the pending Glide request is cleared first so an earlier
        // load cannot later fill the hidden view, then the card reverts to the normal bubble style
        // and shows the notice at wrap-content size.
        if (isRegistered) {
            Glide.with(context).clear(nameText);
            nameText.setTag(null);
            nameText.setOnClickListener(null); // 清除点击事件

            nameText.setVisibility(View.GONE);
            followedBadge.setVisibility(View.GONE);
            resetBubbleStyle(h, isMe);
            tagText.setText("表情已失效");
            tagText.setVisibility(View.VISIBLE);
            AppUtils.setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, genderIcon);
            return;
        }


        // --- 开始处理图片 UI ---
        tagText.setVisibility(View.GONE);
        followedBadge.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);

        // 重置 ImageView 状态 (清理运行时被污染的属性)
        nameText.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        // FIT_CENTER, zero padding and a transparent card replace what resetBubbleStyle or an
        // earlier bind set, so only the image itself shows.
        nameText.setPadding(0, 0, 0, 0);
        genderIcon.setCardBackgroundColor(android.graphics.Color.TRANSPARENT); // 透明化边框

        // 4. 提取 URL
        String url = "";
        if (EmojiUtils.isEmojiTag(content)) {
            java.util.regex.Matcher urlMatcher = EmojiUtils.URL_PATTERN.matcher(content);
            if (urlMatcher.find()) {
                url = RichTextUrlUtils.convertMediaUrls(urlMatcher.group(1));
            }
        }

        nameText.setTag(url);

        // 5. 以 120dp 宽度按图片宽高比动态适配尺寸
        int size = AppUtils.dpToPx(context, 120);
        float ratio = 1;
        try {
            // Takes the text between the "/upload/" or "/file/" marker and ".", keeps the part
            // after its last slash and decodes it before reading the "&w=" and "&h=" values.
            String wh = AppUtils.substringBetween(url, url.contains("/upload/") ? "/upload/" : "/file/", ".");
            int lastSl = wh.lastIndexOf('/');
            if (lastSl >= 0) wh = wh.substring(lastSl + 1);
            wh = AppUtils.decodeFileName(wh);

            if (wh.contains("w=") && wh.contains("h=")) {
                int width = Integer.parseInt(AppUtils.substringBetween(wh, "&w=", "&h="));
                int height = Integer.parseInt(AppUtils.substringBetween(wh, "&h=", "&"));
                // Ratio is height over width; w=200 and h=300 give 1.5, so at density 3 the 360 px
                // width gets a 540 px height, while zero or negative sizes and any exception keep
                // 1.
                if (width > 0 && height > 0) ratio = (float) height / width;
            }
        } catch (Exception e) {
            // 解析失败时按 1:1 显示
        }

        int targetHeight = (int) (size * ratio);
        AppUtils.setViewSize(size, targetHeight, 0, genderIcon);

        // 6. 加载图片
        Glide.with(context).load(url).override(size, targetHeight).fitCenter().into(nameText);
        nameText.setOnClickListener(null);
    }

    /**
     * Hides the report control for own messages; for others it wires an ActionClickListener
     * carrying the type id, which this class passes as 5 for violation banners and 6 for warning
     * banners.
     */
    public final void bindReportButton(FansViewHolder h, boolean isMyMsg, int msgTypeId) {
        h.unfollowMark.setVisibility(isMyMsg ? View.GONE : View.VISIBLE);
        if (isMyMsg) {
            h.unfollowMark.setOnClickListener(null);
        } else {
            h.unfollowMark.setOnClickListener(new ActionClickListener(this, h, msgTypeId, 1));
        }
    }

    /**
     * Builds the banner text from sender and reason and always reports with type 6; isContact
     * selects the contact-details wording, otherwise the external-link wording.
     */
    public final void bindWarningText(FansViewHolder h, boolean isMyMsg, boolean isContact) {
        String prefix = isMyMsg ? "你发送的消息" : "对方发送的消息";
        String suffix = isContact ? "疑似包含联系方式，请勿添加陌生人好友，谨防诈骗" : "疑似包含外部链接，请勿点击不明链接，谨防诈骗";
        h.timeText.setText(prefix + suffix);
        h.warningLayout.setVisibility(View.VISIBLE);
        bindReportButton(h, isMyMsg, 6);
    }

    // 从消息内容中提取 <img> 标签内的图片地址
    public static String extractImageUrl(String text) {
        // Returns the converted address between the first "<img>" and the first "</img>", or an
        // empty string when a tag is missing or they enclose nothing; "<img>a.jpg</img>" gives
        // start 5 and end 10, so "a.jpg" is converted.
        if (text != null && text.contains("<img>")) {
            int start = text.indexOf("<img>") + 5;
            int end = text.indexOf("</img>");
            if (start < end) {
                String rawUrl = text.substring(start, end);
                // 统一转化媒体地址
                return RichTextUrlUtils.convertMediaUrls(rawUrl);
            }
        }
        return "";
    }

    /**
     * Restores the side's default bubble color and the image view's default padding, crop mode and
     * empty tag; callers run it before binding so a recycled holder loses state from another
     * message type.
     */
    public final void resetBubbleStyle(FansViewHolder h, boolean isMy) {
        CardView card = isMy ? h.genderIcon : h.followTimeText;
        ImageView img = isMy ? h.nameText : h.genderCard;

        int bubbleBg = isMy ? 2131100470 : 2131100546;
        card.setCardBackgroundColor(ContextCompat.getColor(context, bubbleBg));

        img.setPadding(0, 0, 0, 0);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setTag(null);
    }


    /**
     * Counts earlier messages that are not withdrawn and contain "<img>", giving the key for
     * imageViews; with messages [img, text, withdrawn img, img], position 3 yields 1, and each
     * call walks every row before position.
     */
    public final int countImagesBefore(int position) {
        int imageCount = 0;
        for (int i = 0; i < position; i++) {
            Message msg = messages.get(i);
            if (msg.getIswithdraw() != 1 && msg.getContent() != null && msg.getContent().contains("<img>")) {
                imageCount++;
            }
        }
        return imageCount;
    }


    /**
     * Decides whether the row shows its time label (nickText) and avatar and sets bubble margins;
     * the first row and any row more than 180 seconds after the previous one show both with a 12
     * dp top margin.
     */
    public final void bindTimeSeparator(FansViewHolder h, int position, int currentIssueUserId, boolean isMine) {
        CardView nameText = isMine ? h.genderIcon : h.followTimeText;
        ImageView img = isMine ? h.avatarImage : h.avatarFrame;
        Context c = context;

        if (position == 0) {
            h.nickText.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            AppUtils.setMargins(nameText, AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 12), AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 0));
            return;
        }

        int prevPos = position - 1;
        if (prevPos >= 0) {
            if (messages.get(position).getTime() - messages.get(prevPos).getTime() > 180) {
                h.nickText.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                AppUtils.setMargins(nameText, AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 12), AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 0));
            } else {
                h.nickText.setVisibility(View.GONE);
                boolean prevWithdrawn = messages.get(prevPos) != null && messages.get(prevPos).getIswithdraw() == 1;
                // Within 180 seconds, a row from the same sender as a non-withdrawn previous row
                // is grouped: the avatar hides and the top margin drops to 5 dp; a previous row at
                // 1000 and this one at 1100 by the same sender is grouped.
                if (messages.get(prevPos).getIssueUser().optInt("id") == currentIssueUserId && !prevWithdrawn) {
                    img.setVisibility(View.GONE);
                    AppUtils.setMargins(nameText, AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 5), AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 0));
                } else {
                    img.setVisibility(View.VISIBLE);
                    AppUtils.setMargins(nameText, AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 12), AppUtils.dpToPx(c, 75), AppUtils.dpToPx(c, 0));
                }
            }
        }

    }

    /**
     * 绑定图片消息
     */
    public final void bindImageMessage(ImageView imgView, CardView cardView, String imgUrl, int imageIndex) {
        // Sizes an <img> photo card: addresses carrying "w=" get a width of half the screen minus
        // 150 dp, others a fixed 150 dp square, and the view is registered under imageIndex with a
        // click handler holding the address.
        String wh = AppUtils.substringBetween(imgUrl, imgUrl.contains("/upload/") ? "/upload/" : "/file/", ".");
        wh = AppUtils.decodeFileName(wh);
        Context ctx = context;

        if (wh.contains("w=")) {
            wh = AppUtils.decodeFileName(AppUtils.substringBetween(imgUrl, imgUrl.contains("/upload/") ? "/upload/" : "/file/", "."));
            int imgWidth = 1080; int imgHeight = 1080;
            try {
                imgWidth = Integer.parseInt(AppUtils.substringBetween(wh, "&w=", "&h="));
                imgHeight = Integer.parseInt(AppUtils.substringBetween(wh, "&h=", "&"));
            } catch (Exception ignore) {
                // A failed parse leaves both sides at 1080, either because the width parse threw
                // before anything changed or because the width is reset after the height parse
                // threw, so the card falls back to a square.
                imgWidth = 1080;
            }

            // For a 1080 px screen at density 3 this is (1080 - 450) / 2 = 315 px.
            int size = (ctx.getResources().getDisplayMetrics().widthPixels - AppUtils.dpToPx(ctx, 150)) / 2;
            float imgWH = (float) imgHeight / imgWidth;
            float imgHW = (float) imgWidth / imgHeight;

            // Aspect is clamped to at most 3:1 either way; a 1000 x 4000 image gives 4, clamped to
            // 3 for a 945 px tall card, while 4000 x 1000 gives 1/3 and a 105 px card.
            if (imgWH > 3) imgWH = 3;
            else if (imgHW > 3) imgWH = 1 / 3f;
            AppUtils.setViewSize(size, (int) (size * imgWH), 0, cardView);
            loadImage(imgView, cardView, imgUrl, size);
        } else {
            int size = AppUtils.dpToPx(ctx, 150);
            AppUtils.setViewSize(size, size, 0, cardView);
            loadImage(imgView, cardView, imgUrl, size);
        }

        imageViews.put(imageIndex, imgView);
        imgView.setOnClickListener(new ClickDispatcher2(this, imgUrl, imgView));
    }

    /**
     * 加载图片
     */
    public final void loadImage(ImageView imgView, CardView cardView, String imgUrl, int size) {
        // Integer.MIN_VALUE is Glide's original-size marker, so only the width is bounded; the
        // ImageSizeCallback is built with the view, card, address and size.
        imgView.setTag(imgUrl);
        Glide.with(context).load(imgUrl).fitCenter().override(size, Integer.MIN_VALUE).listener(new ImageSizeCallback(this, imgView, cardView, imgUrl, size)).into(imgView);
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int index) {
        FansViewHolder fansViewHolder = (FansViewHolder) h;
        Message message;

        try {
            // Message time is in seconds; appending "000" turns it into a millisecond string for
            // formatTime, and a ParseException just leaves the label's previous text.
            String formattedTime = AppUtils.formatTime(messages.get(index).getTime() + "000");
            fansViewHolder.nickText.setText(formattedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        message = messages.get(index);
        int withdrawState = message.getIswithdraw();

        User user = this.currentUser;

        View bg = fansViewHolder.itemView;
        ImageView img = fansViewHolder.avatarFrame;
        ImageView overlay = fansViewHolder.avatarImage;
        View genderIcon = fansViewHolder.rowContainer;
        View levelIcon = fansViewHolder.rowLayout;
        View nickTitle = fansViewHolder.warningLayout;
        TextView nickText = fansViewHolder.followMark;


        // Withdrawn rows hide both bubble rows, both avatars and the banner, showing only the
        // notice, and use the same 180 second rule as bindTimeSeparator for the time label.
        if (withdrawState == 1) {
            String text = message.getIssueUser().optInt("id") == user.getId()
                    ? "你撤回了一条消息"
                    : "对方撤回了一条消息";
            nickText.setVisibility(View.VISIBLE);
            nickText.setText(text);
            nickTitle.setVisibility(View.GONE);

            // 撤回调试日志
            Log.d("撤回测试", "onBindViewHolder position=" + index + ", iswithdraw=1, revokeText=" + text);

            // 隐藏所有气泡和头像
            levelIcon.setVisibility(View.GONE);
            genderIcon.setVisibility(View.GONE);
            overlay.setVisibility(View.GONE);
            img.setVisibility(View.GONE);

            if (index == 0) {
                fansViewHolder.nickText.setVisibility(View.VISIBLE);
            } else {
                int prevIndex = index - 1;
                if (prevIndex >= 0) {
                    if (messages.get(index).getTime() - messages.get(prevIndex).getTime() > 180) {
                        fansViewHolder.nickText.setVisibility(View.VISIBLE);
                    } else {
                        fansViewHolder.nickText.setVisibility(View.GONE);
                    }
                }
            }

            // 空项绑定空交互，防止穿透点击
            bg.setOnClickListener(new ClickActionListener(  0));
            // Listeners are set here too so a recycled holder drops handlers from a normal
            // message; DismissTouchListener gets 1 for withdrawn rows and 0 for normal ones.
            bg.setOnTouchListener(new DismissTouchListener(this,1));
        } else {
            // 【正常消息】
            nickText.setVisibility(View.GONE);
            boolean isMyMsg = message.getIssueUser().optInt("id") == user.getId();
            boolean isAnon = isAnonymous;
            // Anonymous chats skip classification with level 1, which reaches the last branch and
            // hides the banner; levels 2, 3 and 5 show violation, contact and link warnings.
            int riskLevel = isAnon ? 1 : SensitiveWordChecker.classifyMessage(this.context, message.getContent());

            if (riskLevel == 2) {
                String msgTypePrefix = isMyMsg ? "你发送的消息" : "对方发送的消息";
                String text = msgTypePrefix + "包含违规内容，请注意";
                fansViewHolder.timeText.setText(text);
                nickTitle.setVisibility(View.VISIBLE);
                bindReportButton(fansViewHolder, isMyMsg, 5);
            } else if (riskLevel == 3) {
                bindWarningText(fansViewHolder, isMyMsg, true);
            } else if (riskLevel == 5) {
                bindWarningText(fansViewHolder, isMyMsg, false);
            } else {
                nickTitle.setVisibility(View.GONE);
            }

            // The own side uses nameText and genderIcon, the other side genderCard and
            // followTimeText; rowContainer holds the own row and rowLayout the other.
            android.widget.ImageView myMsgImg = fansViewHolder.nameText;
            CardView myInnerCard = fansViewHolder.genderIcon;
            CardView myOuterCard = fansViewHolder.followTimeText;
            android.widget.ImageView otherMsgImg = fansViewHolder.genderCard;
            Context c = this.context;

            if (isMyMsg) {
                genderIcon.setVisibility(View.VISIBLE);
                levelIcon.setVisibility(View.GONE);
                Glide.with(c).load(RichTextUrlUtils.convertMediaUrls(user.getHeadimg())).into(overlay);

                if (EmojiUtils.isEmojiTag(message.getContent())) {
                    // 绑定表情图片
                    bindImageContent(fansViewHolder, true, message.getContent());
                    // 隐藏实况图标
                    hideStatusIcon(fansViewHolder, true);
                } else {
                    // Any content containing "<img>" is treated as a photo message, everything
                    // else as plain text.
                    boolean isImage = message.getContent().contains("<img>");
                    View followedBadge = fansViewHolder.followedBadge;
                    TextView textTag = fansViewHolder.tagText;

                    if (isImage) {
                        textTag.setVisibility(View.GONE);
                        myMsgImg.setVisibility(View.VISIBLE);
                        followedBadge.setVisibility(View.VISIBLE);

                        // 重置气泡背景和内边距
                        resetBubbleStyle(fansViewHolder, true);

                        String imgUrl = extractImageUrl(message.getContent());
                        int imgPosition = countImagesBefore(index);
                        bindImageMessage(myMsgImg, myInnerCard, imgUrl, imgPosition);

                        // 根据图片地址判断实况照片并设置标志
                        updateStatusIcon(fansViewHolder, true, imgUrl);

                    } else {
                        hideStatusIcon(fansViewHolder, true); // 纯文本直接隐藏实况图标

                        resetBubbleStyle(fansViewHolder, true);
                        textTag.setVisibility(View.VISIBLE);
                        myMsgImg.setVisibility(View.GONE);
                        followedBadge.setVisibility(View.GONE);
                        textTag.setText(message.getContent());
                        // Both cards go back to wrap-content so a size set by an earlier image
                        // bind on this recycled holder does not stick.
                        AppUtils.setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, myInnerCard);
                        AppUtils.setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, myOuterCard);
                    }
                }
                bindTimeSeparator(fansViewHolder, index, message.getIssueUser().optInt("id"), true);
            } else {
                genderIcon.setVisibility(View.GONE);
                levelIcon.setVisibility(View.VISIBLE);
                // Anonymous chats show a fixed drawable instead of the sender's avatar, and the
                // avatar's click is removed further down.
                if (this.isAnonymous) {
                    RequestManager requestManager = Glide.with(c);
                    Integer placeholderRes = 2131755015;
                    RequestBuilder builder = requestManager.as(Drawable.class);
                    builder.load(placeholderRes).into(img);
                } else {
                    Glide.with(c).load(RichTextUrlUtils.convertMediaUrls(message.getIssueUser().optString("headimg"))).into(img);
                }

                if (EmojiUtils.isEmojiTag(message.getContent())) {
                    // 绑定表情图片
                    bindImageContent(fansViewHolder, false, message.getContent());
                    // 隐藏实况图标
                    hideStatusIcon(fansViewHolder, false);
                } else {
                    boolean isImage = message.getContent().contains("<img>");
                    View notFollowedBadge = fansViewHolder.notFollowedBadge;
                    TextView textTag = fansViewHolder.attentionCard;

                    if (isImage) {
                        textTag.setVisibility(View.GONE);
                        otherMsgImg.setVisibility(View.VISIBLE);
                        notFollowedBadge.setVisibility(View.VISIBLE);

                        resetBubbleStyle(fansViewHolder, false);
                        String imgUrl = extractImageUrl(message.getContent());
                        int imgPosition = countImagesBefore(index);
                        // The other side's photo is sized in followTimeText, the card also held in
                        // myOuterCard.
                        bindImageMessage(otherMsgImg, myOuterCard, imgUrl, imgPosition);

                        // 根据图片地址判断实况照片并设置标志
                        updateStatusIcon(fansViewHolder, false, imgUrl);
                    }
                    else {
                        hideStatusIcon(fansViewHolder, false); // 纯文本直接隐藏实况图标

                        resetBubbleStyle(fansViewHolder, false); // 重置气泡样式
                        textTag.setVisibility(View.VISIBLE);
                        otherMsgImg.setVisibility(View.GONE);
                        notFollowedBadge.setVisibility(View.GONE);
                        textTag.setText(message.getContent());
                        AppUtils.setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, myInnerCard);
                        AppUtils.setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, myOuterCard);
                    }
                }
                bindTimeSeparator(fansViewHolder, index, message.getIssueUser().optInt("id"), false);
            }


            // In anonymous mode the avatar gets no click handler; otherwise a ClickRouter receives
            // the message and 18.
            img.setOnClickListener(this.isAnonymous ? null : new ClickRouter(this, message, 18));

            // 记录触摸坐标，长按气泡时弹出操作菜单
            myInnerCard.setOnTouchListener((v, event) -> {
                // Each touch listener only records the point and returns false, so the long-click
                // listener on the same view still fires.
                updateTouchPosition(MessageAdapter.this, myInnerCard, event, fansViewHolder.itemView);
                return false;
            });
            // These listeners are set on both sides' views on every normal bind, whichever side is
            // visible.
            myInnerCard.setOnLongClickListener(v -> onBubbleLongClick(MessageAdapter.this, fansViewHolder, "text"));

            myMsgImg.setOnTouchListener((v, event) -> {
                updateTouchPosition(MessageAdapter.this, myMsgImg, event, fansViewHolder.itemView);
                return false;
            });
            myMsgImg.setOnLongClickListener(v -> onBubbleLongClick(MessageAdapter.this, fansViewHolder, "img_single"));

            myOuterCard.setOnTouchListener((v, event) -> {
                updateTouchPosition(MessageAdapter.this, myOuterCard, event, fansViewHolder.itemView);
                return false;
            });
            myOuterCard.setOnLongClickListener(v -> onBubbleLongClick(MessageAdapter.this, fansViewHolder, "img_double"));

            otherMsgImg.setOnTouchListener((v, event) -> {
                updateTouchPosition(MessageAdapter.this, otherMsgImg, event, fansViewHolder.itemView);
                return false;
            });
            otherMsgImg.setOnLongClickListener(v -> onBubbleLongClick(MessageAdapter.this, fansViewHolder, "img_single"));

            bg.setOnClickListener(new ClickActionListener(                     0));
            bg.setOnTouchListener(new DismissTouchListener(MessageAdapter.this,0 ));
        }
    }

    /**
     * 回收时移除该 ViewHolder 中图片视图的缓存
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only entries whose value is one of this holder's two photo views are removed, so photos
        // of other visible rows stay registered.
        FansViewHolder h = (FansViewHolder) holder;
        for (int i = 0; i < imageViews.size(); i++) {
            int key = imageViews.keyAt(i);
            ImageView imgView = imageViews.get(key);
            // 只移除属于被回收 ViewHolder 的图片视图
            if (imgView == h.nameText || imgView == h.genderCard) {
                imageViews.remove(key);
                i--; // 删除后回退下标，避免跳过下一个元素
            }
        }
    }
}
