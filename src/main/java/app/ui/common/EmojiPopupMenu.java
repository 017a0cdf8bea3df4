/*
 * Holds views for one of three uses, told apart by kind. The first two constructors only store
 * views found elsewhere. The activity constructor builds a popup menu itself, which show() places
 * above a long-pressed view and dismiss() closes. Fields a kind does not use stay null, and the
 * Object fields must be cast back to the types each constructor stored.
 */
package app.ui.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 视图持有者，多个页面共用；kind 区分布局。
 * kind 3 = 启动页（MainActivity，布局 activity_main）。
 * kind 4 = 表情长按菜单：表情预览加一个操作文字（删除 / 添加），点击后执行 onAction。
 * kind 5 = 会员套餐卡片（VipPlanAdapter，布局 2131558720）：卡片、标题、价格、说明与角标。
 */
public final class EmojiPopupMenu {

    public final int kind;
    public Object root;
    public Object topView;
    public Object bottomView;
    public Object splashImage;
    public Object adContainer;
    public Object logoContainer;
    public Object logoText;
    public Object popupWindow;
    public Object anchorView;
    public Object imageView;
    public Object actionText;
    public com.galderix.kit.utils.Callback onAction;
    public Object cardView;
    public Object titleView;
    public Object priceView;
    public Object descView;
    public Object badgeView;

    /** 启动页：根布局、上下装饰、启动图、广告容器、Logo 区与 Logo 文字。 */
    public EmojiPopupMenu(RelativeLayout root, View topView, View bottomView, ImageView splashImage,
                          FrameLayout adContainer, LinearLayout logoContainer, TextView logoText, int kind) {
        // This constructor takes the kind from the caller; the other two constructors fix it.
        this.kind = kind;
        this.root = root;
        this.topView = topView;
        this.bottomView = bottomView;
        this.splashImage = splashImage;
        this.adContainer = adContainer;
        this.logoContainer = logoContainer;
        this.logoText = logoText;
    }

    /** 会员套餐卡片（kind 5），参数按视图 id 顺序：卡片、说明、价格、角标、标题。 */
    public EmojiPopupMenu(FrameLayout root, com.google.android.material.card.MaterialCardView cardView,
                          TextView descView, TextView priceView, TextView badgeView, TextView titleView) {
        this.kind = 5;
        this.root = root;
        this.cardView = cardView;
        this.descView = descView;
        this.priceView = priceView;
        this.badgeView = badgeView;
        this.titleView = titleView;
    }

    /** 表情长按菜单（kind 4）。 */
    public EmojiPopupMenu(android.app.Activity activity) {
        this.kind = 4;
        // 12 dp converted to pixels; at density 3 this is 36 px, which makes the preview image 8 ×
        // 36 = 288 px square.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(0xFFFFFFFF);
        ImageView image = new ImageView(activity);
        box.addView(image, new LinearLayout.LayoutParams(pad * 8, pad * 8));
        TextView text = new TextView(activity);
        text.setPadding(0, pad / 2, 0, 0);
        text.setGravity(android.view.Gravity.CENTER);
        box.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Passing true makes the popup focusable, so together with outside touches a tap outside
        // it or the back key closes it.
        android.widget.PopupWindow window = new android.widget.PopupWindow(box, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        text.setOnClickListener(v -> {
            // The menu closes before onAction runs, and a missing callback leaves the tap as a
            // plain close.
            dismiss();
            if (onAction != null) onAction.invoke();
        });
        this.root = box;
        this.popupWindow = window;
        this.imageView = image;
        this.actionText = text;
    }

    /** Shows the menu above the long-pressed emoji, which is scaled up while it shows. */
    public void show(View anchor) {
        this.anchorView = anchor;
        anchor.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        anchor.animate().scaleX(1.15f).scaleY(1.15f).setDuration(150L).start();
        android.widget.PopupWindow window = (android.widget.PopupWindow) popupWindow;
        // A dismiss by any route posts a PopupDismissTask for this menu to the anchor's message
        // queue rather than running it at once.
        window.setOnDismissListener(() -> anchor.post(new com.galderix.kit.utils.PopupDismissTask(this, 0)));
        View content = (View) root;
        // Measuring with UNSPECIFIED gives the popup's natural height before it is shown, which
        // the offset below needs.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor; lifting it by both heights puts its
        // bottom at the anchor's top. For example, a 100 px anchor and 150 px content give a y
        // offset of -250.
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    }

    public void dismiss() {
        android.widget.PopupWindow window = (android.widget.PopupWindow) popupWindow;
        // Only the activity constructor sets popupWindow, so on other holders this does nothing;
        // the isShowing check keeps a second call from dismissing twice.
        if (window != null && window.isShowing()) window.dismiss();
    }
}
