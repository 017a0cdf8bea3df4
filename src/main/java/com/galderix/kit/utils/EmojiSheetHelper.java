/*
 * Drives an emoji picker sheet with a public tab and a personal tab, shown through a ViewPager2
 * with one adapter per tab. The constructor wires adapters, tabs, the insets listener and the
 * drag-resize bar, then shows cached data at once and asks EmojiSync for a fresh list. expand and
 * collapse switch the sheet's height, visibility, bottom padding, arrow icon and the quick-entry
 * behavior's draggable flag together, so the view states stay in step. The expanded height comes
 * from a keyboard height measured from window insets, with a screen-fraction fallback. At most one
 * popup menu is tracked in emojiOpMenu and is closed before any other state change.
 */
package com.galderix.kit.utils;

import com.bumptech.glide.Glide;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import app.dispatch.ActionListener;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.EmojiAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.bean.Emoji;

import pager.EmojiPageChangeCallback;

import app.ui.common.EmojiPopupMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class EmojiSheetHelper {
    /**
     * Stays null until set from elsewhere; bindData and similar code skip it while it is null.
     */
    public SmartRefreshLayout viewPagerRefreshLayout;
    public SmartRefreshLayout mineListRefreshLayout;
    public EmojiPopupMenu emojiOpMenu;
    public ValueAnimator sizeAnimator;
    public ImageView collapseArrow;
    public BottomSheetBehavior quickEntryBehavior;
    /**
     * Last keyboard height measured from the insets; zero means none has been seen, and
     * getSheetHeight then falls back.
     */
    public int quickEntryExtraHeightPx;
    public boolean privateDataLoaded;
    public boolean privateListRefreshing;
    /**
     * Paging state for the personal list; bindData resets these values whenever fresh data
     * replaces the lists.
     */
    public int privatePageIndex = 0;
    public int pendingAction = 0;
    public final Activity activity;
    public final ActionListener callback;
    public final View sheetView;
    public final View quickEntryBar;
    public final ViewPager2 viewPager;
    public final CardView publicTab;
    public final CardView mineTab;
    /**
     * Height from the layout at construction, restored on collapse; 0 when the sheet view is
     * missing.
     */
    public final int collapsedHeight;
    public final View parentView;
    public EmojiAdapter publicAdapter;
    public EmojiAdapter mineAdapter;

    public EmojiSheetHelper(Activity activity, View view, ActionListener listener) {
        this.activity = activity;
        this.callback = listener;
        // The views are looked up by raw resource ids; if any of the four needed here is missing,
        // nothing is wired and the adapters stay null, which turns bindData into a no-op.
        sheetView = view.findViewById(2131361986);
        quickEntryBar = view.findViewById(2131362367);
        viewPager = (ViewPager2) view.findViewById(2131362370);
        publicTab = (CardView) view.findViewById(2131362369);
        mineTab = (CardView) view.findViewById(2131362368);
        collapsedHeight = sheetView == null ? 0 : sheetView.getLayoutParams().height;
        parentView = sheetView == null ? null : (View) sheetView.getParent();
        if (sheetView != null && viewPager != null && publicTab != null && mineTab != null) {
            publicAdapter = new EmojiAdapter(activity);
            // The header is turned off on the public adapter only; the personal adapter keeps its
            // default.
            publicAdapter.showHeader = false;
            publicAdapter.notifyDataSetChanged();
            publicAdapter.selectListener = new EmojiPickerListener(this, 0);
            publicAdapter.longPressCallback = new EmojiPickerListener(this, 2);
            mineAdapter = new EmojiAdapter(activity);
            mineAdapter.selectListener = new EmojiPickerListener(this, 0);
            mineAdapter.longPressCallback = new EmojiPickerListener(this, 3);
            mineAdapter.clickListener = new EmojiPickerListener(this, 4);
            // The pager gets both adapters in tab order, public first, so page 0 is the public
            // list.
            viewPager.setAdapter(new MultiTypeAdapter(activity, new EmojiPickerListener(this, 5), new RecyclerView.Adapter[]{publicAdapter, mineAdapter}));
            EmojiPageChangeCallback pageChangeCallback = new EmojiPageChangeCallback(this, 5);
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
            publicTab.setOnClickListener(new TabClickListener(this, 0));
            mineTab.setOnClickListener(new TabClickListener(this, 1));
            EmojiPickerListener insetsListener = new EmojiPickerListener(this, 6);
            ViewCompat.setOnApplyWindowInsetsListener(sheetView, insetsListener);
            if (quickEntryBar != null) {
                int scaledTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                quickEntryBar.setOnTouchListener(new DragResizeTouchListener(this, scaledTouchSlop));
            }
            // The initial highlight is set before data arrives, so the public tab shows as
            // selected even while empty.
            selectTab(0);
            // Cached data, when present, is bound at once so the sheet is not empty while the
            // network request started on the next step is running.
            EmojiData cachedData = EmojiSync.loadCache(activity);
            if (cachedData != null) {
                bindData(cachedData);
            }
            EmojiSync.fetchEmojiList(activity, new EmojiAddCallback(this));
        }
    }

    /**
     * Static helper so the listener classes built with this instance can show a short toast
     * through its activity.
     */
    public static void showToast(EmojiSheetHelper emojiSheetHelper, String str) {
        Toast.makeText(emojiSheetHelper.activity, str, 0).show();
    }

    /**
     * Converts dp to px with rounding: at density 2.75, 20 dp gives 55.0 + 0.5, cast to 55 px.
     */
    public final void setBottomPadding(boolean expanded) {
        View view = parentView;
        if (view == null) {
            return;
        }
        int dp = expanded ? 20 : 35;
        int px = (int) (activity.getResources().getDisplayMetrics().density * dp + 0.5F);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), px);
    }

    /**
     * Both adapters must exist, so nothing happens if the constructor skipped wiring.
     */
    public final void bindData(EmojiData data) {
        EmojiAdapter publicAdapter = this.publicAdapter;
        if (publicAdapter != null) {
            EmojiAdapter mineAdapter = this.mineAdapter;
            if (mineAdapter != null) {
                List invalid = data.getInvalid();
                // The shared registry is replaced, not merged: cleared first, then filled with
                // this payload's invalid entries, so stale entries from an older payload do not
                // survive.
                Set registry = EmojiUtils.REGISTRY;
                registry.clear();
                if (invalid != null) {
                    registry.addAll(invalid);
                }
                publicAdapter.setEmojis(data.getPublicEmojis());
                mineAdapter.setEmojis(data.getMine());
                // Fresh data restarts personal-list paging from the first page and clears any
                // in-flight load state.
                privatePageIndex = 0;
                privateDataLoaded = false;
                SmartRefreshLayout smartRefreshLayout = this.viewPagerRefreshLayout;
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.setNoMoreData(false);
                }
                pendingAction = 0;
                privateListRefreshing = false;
                SmartRefreshLayout mineRefreshLayout = this.mineListRefreshLayout;
                if (mineRefreshLayout != null) {
                    mineRefreshLayout.setNoMoreData(false);
                    // The no-more-data flag is cleared first and then set again only when the
                    // payload says the personal list has no further page.
                    if (!data.isMineHasMore()) {
                        this.mineListRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
            }
        }
    }

    /**
     * The reference is cleared even when the menu was already hidden, so a later call never acts
     * on an old menu.
     */
    public final void dismissPopup() {
        EmojiPopupMenu menu = emojiOpMenu;
        if (menu != null) {
            PopupWindow popupWindow = (PopupWindow) menu.popupWindow;
            if (popupWindow != null && popupWindow.isShowing()) {
                emojiOpMenu.dismiss();
            }
        }
        emojiOpMenu = null;
    }

    /**
     * With no measured keyboard height, a 2000 px tall screen gives 760 px, raised to
     * collapsedHeight if that is larger.
     */
    public final int getSheetHeight() {
        int i = this.quickEntryExtraHeightPx;
        if (i > 0) {
            return i;
        }
        int defaultHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.38F);
        return Math.max(collapsedHeight, defaultHeight);
    }

    /**
     * Any running size animation is cancelled first, so it cannot overwrite the restored height
     * after this method sets it.
     */
    public final void collapse() {
        dismissPopup();
        ValueAnimator valueAnimator = this.sizeAnimator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
            this.sizeAnimator = null;
        }
        View view = this.sheetView;
        if (view != null) {
            int i = this.collapsedHeight;
            // The stored height is restored only when it is positive; a zero height from a missing
            // layout value is never written back.
            if (i > 0) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = i;
                view.setLayoutParams(layoutParams);
            }
        }
        if (view != null) {
            view.setVisibility(8);
        }
        setBottomPadding(false);
        refreshCollapseArrow();
        BottomSheetBehavior bottomSheetBehavior = this.quickEntryBehavior;
        if (bottomSheetBehavior != null) {
            // Dragging of the quick-entry sheet is turned back on here after expand turned it off.
            bottomSheetBehavior.setDraggable(true);
        }
    }

    /**
     * True only when the sheet exists and its visibility equals the value expand sets.
     */
    public final boolean isSheetVisible() {
        View view = this.sheetView;
        return view != null && view.getVisibility() == 0;
    }

    // Keyboard height: IME bottom inset (type 8) minus system bar bottom inset (type 7).
    public final void updateKeyboardHeight(WindowInsetsCompat insets) {
        // Example: IME bottom 900 and system bars bottom 120 give 780; when the IME inset is not
        // larger, the previous value is kept, not cleared.
        int systemBarsBottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        if (imeBottom > 0 && imeBottom > systemBarsBottom) {
            quickEntryExtraHeightPx = imeBottom - systemBarsBottom;
        }
    }

    /**
     * The insets are read before the keyboard is hidden, so the height of a keyboard that is still
     * open is recorded and used as the sheet height.
     */
    public final void expand() {
        View view = this.sheetView;
        if (view == null) {
            return;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets != null) {
            updateKeyboardHeight(insets);
        }
        Activity activity = this.activity;
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        if (inputMethodManager != null) {
            // The keyboard is hidden through the focused view's window token when one exists,
            // otherwise through the sheet's own token.
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null && currentFocus.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            } else if (view.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        dismissPopup();
        // Height is set before the sheet is made visible, so it never shows briefly at its old
        // height.
        int sheetHeight = getSheetHeight();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = sheetHeight;
        view.setLayoutParams(layoutParams);
        setBottomPadding(true);
        view.setVisibility(0);
        refreshCollapseArrow();
        BottomSheetBehavior bottomSheetBehavior = this.quickEntryBehavior;
        if (bottomSheetBehavior != null) {
            // The quick-entry sheet cannot be dragged while the emoji sheet is open; collapse
            // undoes this.
            bottomSheetBehavior.setDraggable(false);
        }
    }

    /**
     * Any earlier menu is closed first and the new one is stored, so at most one menu is tracked
     * at a time.
     */
    public final void showEmojiMenu(View view, Emoji emoji, boolean removable) {
        if (view == null) {
            return;
        }
        dismissPopup();
        EmojiPopupMenu emojiPopupMenu = new EmojiPopupMenu(this.activity);
        // The emoji image address is run through convertMediaUrls before Glide loads it into the
        // menu preview.
        String imageUrl = RichTextUrlUtils.convertMediaUrls(emoji.getImg());
        ImageView imageView = (ImageView) emojiPopupMenu.imageView;
        Glide.with(imageView.getContext()).load(imageUrl).fitCenter().into(imageView);
        TextView actionText = (TextView) emojiPopupMenu.actionText;
        // removable picks both the label and the EmojiRemoveTask mode: mode 0 for delete and mode
        // 1 for adding to the personal list.
        if (removable) {
            actionText.setText("删除");
            emojiPopupMenu.onAction = new EmojiRemoveTask(this, emoji, 0);
        } else {
            actionText.setText("添加到表情");
            emojiPopupMenu.onAction = new EmojiRemoveTask(this, emoji, 1);
        }
        emojiPopupMenu.show(view);
        this.emojiOpMenu = emojiPopupMenu;
    }

    public final void refreshCollapseArrow() {
        ImageView imageView = this.collapseArrow;
        if (imageView == null) {
            return;
        }
        // The icon depends on the sheet's current visibility, which is why expand and collapse
        // both call this after changing it.
        imageView.setImageResource(isSheetVisible() ? 2131755069 : 2131755045);
    }

    // Highlights the selected tab card (0 = public, 1 = mine).
    public final void selectTab(int index) {
        CardView publicTab = this.publicTab;
        if (publicTab != null) {
            CardView mineTab = this.mineTab;
            if (mineTab != null) {
                // The selected card gets one color resource and the other card gets the second, so
                // exactly one tab is highlighted.
                int publicColor = index == 0 ? 2131100546 : 2131100550;
                Activity activity = this.activity;
                publicTab.setCardBackgroundColor(ContextCompat.getColor(activity, publicColor));
                mineTab.setCardBackgroundColor(ContextCompat.getColor(activity, index == 1 ? 2131100546 : 2131100550));
                dismissPopup();
            }
        }
    }
}
