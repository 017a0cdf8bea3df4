/*
 * Shows a dropdown list under or above an anchor view as an overlay added to the anchor's root
 * view, and keeps the chosen index in sync with an optional label and arrow. setItems and select
 * change the items and selectedIndex, refresh the label through updateLabel and notify the adapter
 * while one exists. show builds a FrameLayout holding a backdrop and a CardView with a
 * RecyclerView, sized from measured rows and clamped to the root bounds; dismiss tears it down.
 * popupLayout being non-null marks the popup as open, and show on an open popup closes it instead.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dallara.callbacks.AnimationCallback;
import app.dispatch.ActionListener;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class DropdownPopupHelper {

    public final View anchor;

    public final TextView label;

    public final ImageView arrow;

    /**
     * Receives the new index from select, but only when fromUser is true.
     */
    public IndexCallback listener;

    /**
     * When set, its data must be an ArrayList of UnitCategory, which updateLabel reads by the
     * selected index.
     */
    public ActionListener labelProvider;

    /**
     * Final list that setItems refills in place rather than replacing.
     */
    public final ArrayList<String> items = new ArrayList<>();

    public int selectedIndex = 0;

    /**
     * When true, show sizes the overlay to the root view's measured width and height instead of
     * MATCH_PARENT.
     */
    public boolean fullScreen = false;

    /**
     * Controls both the backdrop tint and its fade in and out.
     */
    public boolean dimBackground = true;

    /**
     * Passed to the adapter, and while true updateLabel leaves the label untouched.
     */
    public boolean showChecks = false;

    /**
     * Non-null exactly while a popup built by show is held; dismiss clears it along with backdrop,
     * popupCard and adapter.
     */
    public FrameLayout popupLayout;

    public View backdrop;

    public CardView popupCard;

    public OptionListAdapter adapter;

    /**
     * The view that had focus in the root when show ran; dismiss posts a task to it.
     */
    public View previousFocus;

    public DropdownPopupHelper(View anchor, @Nullable TextView label, @Nullable ImageView arrow) {
        this.anchor = anchor;
        this.label = label;
        this.arrow = arrow;
    }

    public final void setItems(List<String> data) {
        ArrayList<String> arrayList = items;
        arrayList.clear();
        arrayList.addAll(data);
        // Together with the next check this resets selectedIndex to 0 when it points past the end
        // or the list is empty, e.g. index 5 with a new list of 3 becomes 0, not 2.
        if (selectedIndex >= arrayList.size() && !arrayList.isEmpty()) {
            selectedIndex = 0;
        }
        if (arrayList.isEmpty()) {
            selectedIndex = 0;
        }
        updateLabel();
        OptionListAdapter adapter = this.adapter;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public final void select(int index, boolean fromUser) {
        ArrayList<String> arrayList = items;
        // With no items nothing changes and the listener is not called.
        if (arrayList.isEmpty()) return;
        // Clamps into range, e.g. with 4 items index 9 becomes 3 and index -2 becomes 0.
        selectedIndex = Math.max(0, Math.min(arrayList.size() - 1, index));
        updateLabel();
        OptionListAdapter adapter = this.adapter;
        if (adapter != null) adapter.notifyDataSetChanged();
        if (fromUser) {
            IndexCallback listener = this.listener;
            if (listener != null) listener.onSelected(selectedIndex);
        }
    }

    public final void updateLabel() {
        if (label == null) return;
        if (showChecks) return;
        ArrayList<String> arrayList = items;
        if (arrayList.isEmpty()) {
            // Placeholder text used only when the item list is empty.
            label.setText("省份");
            return;
        }
        // Clamped again because selectedIndex is a public field that may have been set directly.
        int i = Math.max(0, Math.min(arrayList.size() - 1, selectedIndex));
        String text = arrayList.get(i);
        ActionListener provider = labelProvider;
        if (provider != null) {
            String result;
            if (i >= 0) {
                // The provider's category label, with the substring 换算 removed, replaces the item
                // text; indexes beyond the categories list keep the item text.
                ArrayList categories = (ArrayList) provider.data;
                if (i < categories.size()) {
                    result = ((UnitCategory) categories.get(i)).label.replace("换算", "");
                } else {
                    result = text;
                }
            } else {
                result = text;
            }
            if (result != null) {
                text = result;
            }
        }
        label.setText(text);
    }

    public final void dismiss() {
        FrameLayout currentPopup = popupLayout;
        // Calling dismiss while no popup is open does nothing.
        if (currentPopup == null) return;

        if (arrow != null) {
            // Rotates the arrow back to 0 degrees over 180 ms, undoing the 180-degree turn made in
            // show.
            arrow.animate().rotation(0f).setDuration(180).start();
        }

        FrameLayout rootLayout = popupLayout;
        View rootBackdrop = backdrop;
        CardView card = popupCard;
        View previousFocus = this.previousFocus;
        // The fields are cleared before any animation starts, so a show call during the exit
        // animation finds no open popup and builds a new one.
        popupLayout = null;
        backdrop = null;
        popupCard = null;
        adapter = null;
        this.previousFocus = null;

        if (previousFocus != null) {
            previousFocus.post(new ViewTask(0, previousFocus));
        }

        // With a card, rootLayout is not removed here; it is handed to the animation listener
        // along with this helper.
        if (card != null) {
            Context context = card.getContext();
            Animation modeOpacityDownAnim = AnimationUtils.loadAnimation(context, 2130772063);

            modeOpacityDownAnim.setAnimationListener(new AnimationCallback(this, rootLayout, 2));

            card.startAnimation(modeOpacityDownAnim);
        } else {
            // Without a card the overlay is detached from its parent at once.
            ViewParent parent = rootLayout.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootLayout);
            }
        }

        // The backdrop fades out over 110 ms only when it was dimmed; an undimmed one is left as
        // it is.
        if (rootBackdrop != null && dimBackground) {
            rootBackdrop.animate().alpha(0f).setDuration(110).start();
        }
    }

    public final void show() {
        ArrayList<String> arrayList = items;
        // An empty list never opens a popup.
        if (arrayList.isEmpty()) return;

        // A second show while open acts as a toggle and closes the popup.
        if (popupLayout != null) {
            dismiss();
            return;
        }

        View anchor = this.anchor;
        Context context = anchor.getContext();
        // The overlay is added to this root view, so its size serves as the screen bounds below.
        ViewGroup root = (ViewGroup) anchor.getRootView();

        int screenWidth = root.getWidth();
        int screenHeight = root.getHeight();

// 计算触发按钮在根视图中的位置
        int[] anchorLoc = new int[2];
        int[] rootLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);
        root.getLocationInWindow(rootLoc);

        // Subtracting the root's window position gives the anchor position relative to the root,
        // which later becomes the card's margins.
        int anchorX = anchorLoc[0] - rootLoc[0];
        int anchorY = anchorLoc[1] - rootLoc[1];
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        int anchorBottom = anchorY + anchorHeight;

        int minPanelWidth = AppUtils.dpToPx(context, 140);
        // Width starts at 1.5 times the anchor width but at least 140 dp, e.g. an 80 dp anchor
        // gives 120 dp, raised to 140 dp.
        int preferredWidth = Math.max(minPanelWidth, (int) (anchorWidth * 1.5f));
        int selectorGap = AppUtils.dpToPx(context, 8);

// 测量内容文本的最大宽度（复用实际显示的行布局进行测量）
        LayoutInflater inflater = LayoutInflater.from(context);
        // One row of the real row layout is inflated only to measure each item's width at most the
        // display width.
        View dummyView = inflater.inflate(2131558680, null, false);
        TextView dummyName = dummyView.findViewById(2131363785);
        ImageView dummyCheck = dummyView.findViewById(2131362681);

        int measureWidthSpec = View.MeasureSpec.makeMeasureSpec(
                context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int measureHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxNameWidth = 0;

        for (String item : arrayList) {
            dummyName.setText(item);
            dummyView.measure(measureWidthSpec, measureHeightSpec);
            int measured = dummyView.getMeasuredWidth();
            if (measured > maxNameWidth) maxNameWidth = measured;
        }

        // The widest row plus an 8 dp gap wins if it exceeds the preferred width.
        int contentWidth = maxNameWidth + selectorGap;
        int finalWidth = Math.max(preferredWidth, contentWidth);

        // Caps the width at 90 percent of the root width, e.g. 972 px on a 1080 px wide root.
        int maxWidth = (int) (screenWidth * 0.9f);
        finalWidth = Math.min(finalWidth, maxWidth);

        int singleItemHeight;
        RecyclerView listView = new RecyclerView(context, null);
        listView.setId(View.generateViewId());
        listView.setLayoutManager(new LinearLayoutManager(listView.getContext()));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setClipToPadding(false);

        int listPadding = AppUtils.dpToPx(context, 8);
        // The 8 dp top and bottom padding is what the 16 dp totalPadding below accounts for.
        listView.setPadding(0, listPadding, 0, listPadding);

// 创建列表适配器
        adapter = new OptionListAdapter(arrayList, selectedIndex, showChecks, new ActionListener(this, 19));
        listView.setAdapter(adapter);

// 将列表放入卡片中，使其具有圆角和阴影
        CardView card = new CardView(context, null);
        popupCard = card;
        int cornerRadius = AppUtils.dpToPx(context, 20);
        card.setRadius(cornerRadius);
        card.setCardElevation(AppUtils.dpToPx(context, 8));
        card.setCardBackgroundColor(Color.WHITE);
        card.setUseCompatPadding(true);
        card.setPreventCornerOverlap(false);
        card.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        // A second row holding the first item is measured to get the row height, with a minimum of
        // 44 dp.
        View dummyContainer = inflater.inflate(2131558680, null, false);
        TextView dummyContainerName = dummyContainer.findViewById(2131363785);
        if (dummyContainerName != null && !arrayList.isEmpty()) {
            dummyContainerName.setText(arrayList.get(0));
        }
        dummyContainer.measure(
                View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int dummyHeight = dummyContainer.getMeasuredHeight();
        singleItemHeight = Math.max(dummyHeight, AppUtils.dpToPx(context, 44));

        // 最多按 7 行计算高度
        int listContentH = Math.min(7, arrayList.size()) * singleItemHeight;
        int totalPadding = AppUtils.dpToPx(context, 16);
        int desiredHeight = listContentH + totalPadding;

        card.measure(
                View.MeasureSpec.makeMeasureSpec(finalWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        int actualCardHeight = card.getMeasuredHeight();

        // The smaller of the card's measured height and the 7-row height is used, so short lists
        // keep their natural height.
        int finalHeight = Math.min(actualCardHeight, desiredHeight);

// 定位：下方空间不足时向上展开
        int finalY = anchorBottom;
        int spaceBelow = screenHeight - anchorBottom;
        // Opens below the anchor unless the space below is too small and the space above is
        // larger, e.g. root 2000, anchor top 1800, bottom 1900 and height 352 give spaceBelow 100,
        // so the card starts at 1448.
        if (spaceBelow < finalHeight && spaceBelow < anchorY) {
            finalY = anchorY - finalHeight;
        }

// 居中到按钮正下方
        int finalX = anchorX + (anchorWidth - finalWidth) / 2;
        // 限制在屏幕范围内
        finalX = Math.max(AppUtils.dpToPx(context, 8),
                Math.min(finalX, screenWidth - finalWidth - AppUtils.dpToPx(context, 8)));

// 创建全屏遮罩层
        popupLayout = new FrameLayout(context);
        if (fullScreen) {
            popupLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, screenHeight));
        } else {
            popupLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
        }

        backdrop = new View(context);
        if (dimBackground) {
            // Translucent black, alpha 0x55 out of 0xFF.
            backdrop.setBackgroundColor(0x55000000);
        } else {
            backdrop.setBackgroundColor(0x00000000);
        }

        backdrop.setOnClickListener(new DialogClickListener(this, 1));
        popupLayout.addView(backdrop, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // The card is placed by its margins inside the full-size overlay.
        FrameLayout.LayoutParams cardParams =
                new FrameLayout.LayoutParams(finalWidth, finalHeight);
        cardParams.leftMargin = finalX;
        cardParams.topMargin = finalY;
        popupLayout.addView(card, cardParams);

        // Added last, so the overlay draws above the root's existing children.
        root.addView(popupLayout);

        // Read before the overlay requests focus, so it still returns the previously focused view.
        previousFocus = root.findFocus();
        // The overlay must be focusable and hold focus for its key listener to receive key events.
        popupLayout.setFocusableInTouchMode(true);
        popupLayout.setFocusable(true);
        popupLayout.requestFocus();
        popupLayout.setOnKeyListener(new BackKeyListener(this));

        Animation anim = AnimationUtils.loadAnimation(context, 2130772062);
        card.startAnimation(anim);
        if (dimBackground) {
            // Starts the backdrop transparent and fades it in over 140 ms.
            backdrop.setAlpha(0f);
            backdrop.animate().alpha(1f).setDuration(140).start();
        } else {
            backdrop.setAlpha(1f);
        }

        if (arrow != null) {
            arrow.animate().rotation(180f).setDuration(180).start();
        }
    }
}
