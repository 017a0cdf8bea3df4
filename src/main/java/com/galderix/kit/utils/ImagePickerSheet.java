package com.galderix.kit.utils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import views.ViewFinder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.R;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.dallara.DallaRa;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 图片选择器底部弹窗（弹窗与已选图片跨实例共享）
 */
public final class ImagePickerSheet
{

    /** 当前弹窗（静态，同一 Activity 内复用） */
    public static BottomSheetDialog sheetDialog;

    /** 创建弹窗时所在的 Activity */
    public static Activity hostActivity;
    /** 弹窗内控件查找 */
    public static AppCompatDelegate sheetViewFinder;
    /**
     * Image objects shown in the selected strip, shared by every instance; the preview adapter
     * built in show holds this same list object, so it is replaced only when the dialog is rebuilt
     * or reset and only cleared on reuse.
     */
    public static ArrayList selectedImages = new ArrayList<>();
    /**
     * Folder list read by rebuildSelection and by show, which opens index 0 when it is non-null;
     * reset keeps it and only release clears it.
     */
    public static ArrayList folders = null;
    /**
     * Folder whose images back imageAt and the single-select preview path of currentImage;
     * survives reset and is cleared only by release.
     */
    public static Folder currentFolder = null;

    /**
     * Bottom-sheet callback added by bindListeners, kept so the next bind removes it before adding
     * a new one.
     */
    public static PageScrollListener sheetStateCallback = null;

    /**
     * Column count of the GridLayoutManager that showFolder creates.
     */
    private static final int SPAN_COUNT = 3;

    /** 文件夹面板是否展开 */
    public static boolean sheetExpanded = false;
    /** 打开时已选图片路径的快照 */
    public static ArrayList cachedPaths = null;
    /** 最大选择数量 */
    public static int maxSelectCount = 9;

    /**
     * Built once by showFolder while null and afterwards only given new images; nulled on rebuild
     * and reset so the next showFolder creates one bound to the new views.
     */
    public static com.galderix.kit.adapter.ImageSelectAdapter gridAdapter = null;

    /**
     * Main-looper handler from which pendingHideTask is removed by show, showDateBar and reset.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced on every show that has a date bar; any queued copy is removed first so an older
     * task does not run against a newer sheet.
     */
    public static PickerRunnable pendingHideTask;

    /**
     * Kept together with activeRecyclerView so the listener is removed from the grid it was
     * actually added to, not from a grid looked up later.
     */
    public static com.galderix.kit.ui.message.MessageScrollListener activeMessageDecoration;

    public static RecyclerView activeRecyclerView;

    /**
     * Removed from the bottom panel before a new one is added, so repeated shows on a reused
     * dialog keep a single layout listener.
     */
    private static View.OnLayoutChangeListener activePanelLayoutListener;

    /**
     * Same pattern as the panel listener, for the grid's item touch listener.
     */
    private static RecyclerView.OnItemTouchListener activeSwipeListener;

    /**
     * Decides the grid adapter's multiSelect flag and whether the watcher gets a live-photo
     * provider in updateWatcherCallbacks.
     */
    public boolean allowMultiple;
    public TextView folderNameView;
    public ImageView modeIcon;
    public LinearLayout folderSelector;
    public ImageView closeIcon;
    public RecyclerView gridRecycler;
    public LinearLayout selectedBar;
    public RecyclerView selectedRecycler;
    public CardView doneCard;
    public TextView doneText;
    public RelativeLayout bottomPanel;
    /** 底部面板的占位，高度与面板同步 */
    public View panelSpacer;
    public RelativeLayout previewOverlay;
    /**
     * The overlay's parent, which is the view that show actually moves into the decor view.
     */
    public ViewGroup previewOverlayParent;
    public MaterialCardView previewCheckCard;
    public RelativeLayout previewBadge;
    /** 当前预览索引 */
    public int previewIndex = -1;
    /** 为 true 时预览数据源为 previewImages，否则为 currentFolder */
    public boolean multiSelect;
    /**
     * Source list for currentImage when multiSelect is true.
     */
    public ArrayList previewImages;
    /**
     * When false, updatePreviewHighlight clears the strip's highlighted path by passing null.
     */
    public boolean highlightPreview;
    /** Opened to add emojis (up to 20, label "添加"); confirming then drops the cached paths. */
    public boolean cardFlag;
    public com.galderix.kit.adapter.ImagePreviewAdapter previewAdapter;
    public boolean previewPending;
    /** 滑动选择时为 true 表示添加，false 表示取消 */
    public boolean selectMode;
    public int spanCount = 1;
    public int anchorPosition = -1;
    public int lastPosition = -1;
    public float downX;
    public float downY;
    public float lastTouchY;
    /**
     * Scaled system touch slop, set by show.
     */
    public int touchSlop;
    /**
     * Null means the built-in default text is used before the "(count/max)" suffix.
     */
    public String doneLabel = null;
    public boolean swiping;
    /** Swipe direction along x (1 right, -1 left) and the furthest x reached that way. */
    public int direction = 1;
    public float anchorX;
    public FrameLayout watcherContainer;
    public View dimView;
    public MaterialCardView previewCard;
    public RecyclerView previewList;
    public DallaRa dallaRa;
    public RelativeLayout dateBar;
    public CardView dateCard;
    public TextView dateText;
    /**
     * While true, showDateBar leaves the card's position alone.
     */
    public boolean dateDragging;
    public float dateDragStartY;
    /**
     * 20dp in pixels, set by show; kept clear at both ends of the date card's track.
     */
    public float dateBarMargin;
    /** 待恢复的滚动行位置（含小数部分） */
    public float pendingScrollRatio = Float.NaN;
    /**
     * Cleared at the start of restoreScrollPosition whether or not a position gets restored.
     */
    public boolean pendingScroll;
    /**
     * Last label written, so updateDateText calls setText only when the label changes.
     */
    public String lastDateText;
    /**
     * Starts at -1; showDateBar sets 1 and runs its fade-in only when the value was not already 1.
     */
    public int dateBarState = -1;
    public final Context context;

    /**
     * Stores the context only; all view fields stay null until show fills them.
     */
    public ImagePickerSheet(Context c) { context = c; }

    /**
     * 创建或复用选择器弹窗。
     * @param c 上下文
     * @param allowMultiple 是否多选
     */
    public static ImagePickerSheet show(
            Context c, boolean allowMultiple)
    {
        // The limit goes back to 9 on every show, so a different limit has to be set with
        // setMaxSelectCount after show returns; cachedPaths snapshots the paths selected at
        // opening.
        maxSelectCount = 9;
        cachedPaths = SelectedImagePaths.getPaths();
        // 同一个仍存活的 Activity 复用已有弹窗
        Activity newActivity = LivePhotoUtils.findActivity(c);
        // Any of these conditions forces a new dialog; only a still-alive, same activity with an
        // existing dialog reuses the old one.
        boolean activityChanged = sheetDialog == null
                || hostActivity == null
                || hostActivity != newActivity
                || hostActivity.isDestroyed()
                || hostActivity.isFinishing();

        // A new instance is made on every call, but its view fields are looked up from the shared
        // dialog, so earlier instances point at the same views.
        ImagePickerSheet sheet = new ImagePickerSheet(c);
        sheet.allowMultiple = allowMultiple;
        if (activityChanged)
        {
            // Dismisses the old dialog and drops every static that belongs to it before building a
            // fresh one for the new activity.
            if (sheetDialog != null) { sheetDialog.dismiss(); sheetDialog = null; }
            sheetStateCallback = null;
            sheetViewFinder = null;
            sheetExpanded = false;
            gridAdapter = null;
            selectedImages = new ArrayList<>();
            hostActivity = newActivity;
            sheetDialog = new BottomSheetDialog(c, R.style.BottomSheetDialogTheme);
            selectedImages = new ArrayList<>();
            sheetDialog.setContentView(R.layout.image_picker);
            sheetDialog.setCancelable(true);
            // The dialog's AppCompat delegate serves as the lookup for all findViewById calls
            // below and in updateWatcherCallbacks.
            sheetViewFinder = sheetDialog.getDelegate();
            sheetDialog.setOnKeyListener(new KeyDismissListener(sheet, 1));
            sheetDialog.getBehavior().addBottomSheetCallback(new PageScrollListener(1));
        }else
        {
            // On reuse the list is emptied here and refilled from SelectedImagePaths by
            // rebuildSelection further down.
            selectedImages.clear();
            // At this point sheet.dallaRa is still null, so updateWatcherCallbacks finds the
            // watcher through sheetViewFinder.
            sheet.updateWatcherCallbacks();
        }
        BottomSheetBehavior behavior = sheetDialog.getBehavior();
        // Not draggable, not hideable, collapsed state skipped and expanded offset 0: the sheet
        // stays fully open and only key, close or dismiss handling closes it.
        behavior.setSkipCollapsed(true);
        behavior.setDraggable(false);
        behavior.setHideable(false);
        behavior.setExpandedOffset(0);
        // 计算弹窗最大高度（取实际屏幕高度）
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Point screen = new Point();
        if (wm != null && wm.getDefaultDisplay() != null)
        {
            // getRealSize includes the system bars, so the peek height covers the whole physical
            // screen.
            wm.getDefaultDisplay().getRealSize(screen);
        }
        // Falls back to AppUtils when no display size was obtained and screen.y stayed 0.
        int screenHeight = screen.y > 0 ? screen.y : AppUtils.getScreenHeight(c).intValue();
        behavior.setPeekHeight(screenHeight);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // 赋值状态对象字段
        {
            sheet.folderNameView = (TextView) sheetViewFinder.findViewById(R.id.toolbar_title);
            sheet.modeIcon = (ImageView) sheetViewFinder.findViewById(R.id.modeIcon);
            sheet.folderSelector = (LinearLayout) sheetViewFinder.findViewById(R.id.folder_selector);
            sheet.closeIcon = (ImageView) sheetViewFinder.findViewById(R.id.close_icon);
            sheet.gridRecycler = (RecyclerView) sheetViewFinder.findViewById(R.id.image_list);
            sheet.doneCard = (CardView) sheetViewFinder.findViewById(R.id.done_button);
            sheet.selectedBar = (LinearLayout) sheetViewFinder.findViewById(R.id.selected_bar);
            sheet.selectedRecycler = (RecyclerView) sheetViewFinder.findViewById(R.id.selected_image_list);
            sheet.doneText = (TextView) sheetViewFinder.findViewById(R.id.done_text);
            sheet.bottomPanel = (RelativeLayout) sheetViewFinder.findViewById(R.id.bottom_panel);
            sheet.panelSpacer = sheetViewFinder.findViewById(R.id.panel_spacer);
            sheet.previewOverlay = (RelativeLayout) sheetViewFinder.findViewById(R.id.preview_overlay);
            // The check card and badge are looked up inside the overlay before its parent is moved
            // below.
            sheet.previewCheckCard = (MaterialCardView) sheet.previewOverlay.findViewById(R.id.preview_check_card);
            sheet.previewBadge = (RelativeLayout) sheet.previewOverlay.findViewById(R.id.preview_badge);


            sheet.watcherContainer = (FrameLayout) sheetViewFinder.findViewById(R.id.watcher_container);

            sheet.dimView = sheetViewFinder.findViewById(R.id.sheet_state_dim);
            sheet.previewCard = (MaterialCardView) sheetViewFinder.findViewById(R.id.mode_preview_card);
            sheet.previewList = (RecyclerView) sheetViewFinder.findViewById(R.id.mode_preview_list);
            sheet.dallaRa = (DallaRa) sheetViewFinder.findViewById(R.id.image_watcher);
            if (sheet.dallaRa != null)
            {
                // DallaRa 移到 decorView，全屏覆盖
                Window dialogWindow = sheetDialog.getWindow();
                // The watcher is moved to the decor view so it covers the whole window; the parent
                // check skips the move when it is already there, and it is removed from its old
                // parent first because Android refuses to add a view that still has a parent.
                if (dialogWindow != null && sheet.dallaRa.getParent() != dialogWindow.getDecorView()) {
                    ViewGroup decor = (ViewGroup) dialogWindow.getDecorView();
                    if (sheet.dallaRa.getParent() instanceof ViewGroup) {
                        ((ViewGroup) sheet.dallaRa.getParent()).removeView(sheet.dallaRa);
                    }
                    decor.addView(sheet.dallaRa, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                sheet.dallaRa.setTranslucentStatus(0);
                // Inset equals status bar height plus 50dp, converted to pixels.
                sheet.dallaRa.setLiveBadgeTopInset(
                        AppUtils.getStatusBarHeight(c) + AppUtils.dpToPx(c, 50f));
                sheet.dallaRa.setIndexProvider(null);
                sheet.dallaRa.setLoader(new com.xiaomi.push.service.F0(23));
                // Called again now that sheet.dallaRa is set, so the live callbacks reflect this
                // instance's allowMultiple.
                sheet.updateWatcherCallbacks();

                // State changes and gestures each get their own ImagePickerCallback bound to this
                // sheet.
                sheet.dallaRa.setOnStateChangedListener(
                        new ImagePickerCallback(sheet));
                sheet.dallaRa.setOnImageGestureListener(
                        new ImagePickerCallback(sheet));
            }

            // 底部面板移到 decorView 底部
            if (sheet.bottomPanel != null && sheetDialog.getWindow() != null)
            {
                // On every show the panel is detached from its current parent, which on a reused
                // dialog is already the decor view, and added again at the bottom with new params.
                ViewGroup oldParent = (ViewGroup) sheet.bottomPanel.getParent();
                if (oldParent != null)
                {
                    oldParent.removeView(sheet.bottomPanel);
                    ViewGroup decorView = (ViewGroup) sheetDialog.getWindow().getDecorView();
                    FrameLayout.LayoutParams panelLp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM);
                    decorView.addView(sheet.bottomPanel, panelLp);
                    // The insets listener receives the same params object that the panel was added
                    // with.
                    ViewCompat.setOnApplyWindowInsetsListener(sheet.bottomPanel, new InsetsMarginListener(panelLp));

                    if (activePanelLayoutListener != null) {
                        sheet.bottomPanel.removeOnLayoutChangeListener(activePanelLayoutListener);
                    }
                    activePanelLayoutListener = new LayoutChangeListener(sheet, 0);
                    sheet.bottomPanel.addOnLayoutChangeListener(activePanelLayoutListener);
                }
            }

            // 多选预览叠加层: 从弹窗内容中移到 decorView 顶部
            if (sheet.previewOverlay != null && sheetDialog.getWindow() != null) {
                // Only runs when the overlay's parent still has a parent of its own; that parent
                // view, not the overlay, is moved to the top of the decor view.
                ViewGroup overlayParent = (ViewGroup) sheet.previewOverlay.getParent();
                if (overlayParent != null) {
                    sheet.previewOverlayParent = overlayParent;
                    ViewGroup vaultParent = (ViewGroup) overlayParent.getParent();
                    if (vaultParent != null) {
                        vaultParent.removeView(overlayParent);
                        ViewGroup decorView = (ViewGroup) sheetDialog.getWindow().getDecorView();
                        FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.TOP);
                        decorView.addView(overlayParent, overlayLp);
                        ViewCompat.setOnApplyWindowInsetsListener(sheet.previewOverlay, new ImagePickerListener(sheet));
                        // Pads the moved container's top by the status bar inset so the overlay
                        // content starts below the status bar.
                        ViewCompat.setOnApplyWindowInsetsListener(overlayParent, (v, insets) -> {
                            v.setPadding(v.getPaddingLeft(), insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, v.getPaddingRight(), v.getPaddingBottom());
                            return insets;
                        });

                        ((ImageView) sheet.previewOverlay.findViewById(R.id.preview_close))
                                .setOnClickListener(new ImagePickerClickListener(sheet, 2));
                        // Check card uses action 3 and the close icon action 2 of the same click
                        // listener class.
                        sheet.previewCheckCard.setOnClickListener(new ImagePickerClickListener(sheet, 3));
                    }
                }
            }

            CardView modeTechTag = (CardView) sheetViewFinder.findViewById(R.id.mode_tech_tag);
            if (modeTechTag != null)
            {
                // Shifts the tag down by the status bar height each time insets are applied.
                ViewCompat.setOnApplyWindowInsetsListener(modeTechTag, (v, insets) -> {
                    v.setTranslationY(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top);
                    return insets;
                });
            }

            sheet.dateBar = (RelativeLayout) sheetViewFinder.findViewById(R.id.date_bar);
            sheet.dateCard = (CardView) sheetViewFinder.findViewById(R.id.date_card);
            sheet.dateText  = (TextView) sheetViewFinder.findViewById(R.id.date_text);
            // Date-bar wiring happens only when all three views exist; without them no scroll
            // listener, hide task or card touch handler is set for this show.
            if (sheet.dateBar != null && sheet.dateCard != null && sheet.dateText != null)
            {
                sheet.dateBarMargin = c.getResources()
                        .getDisplayMetrics()
                        .density * 20f;
                // 移除上一次注册的滚动监听器
                if (activeMessageDecoration != null && activeRecyclerView != null)
                {
                    activeRecyclerView.removeOnScrollListener(activeMessageDecoration);
                }
                // 创建新的滚动监听器并保存引用
                com.galderix.kit.ui.message.MessageScrollListener scrollListener = new
                        com.galderix.kit.ui.message.MessageScrollListener(sheet, 4);
                sheet.gridRecycler.addOnScrollListener(scrollListener);
                activeMessageDecoration = scrollListener;
                activeRecyclerView = sheet.gridRecycler;
                // 清理可能悬空的任务
                if (pendingHideTask != null) mainHandler.removeCallbacks(pendingHideTask);
                pendingHideTask = new PickerRunnable(sheet, 1);

                sheet.dateCard.setOnTouchListener(new app.dispatch.TouchHandler(
                                sheet, 5
                        )); // dateCard 触摸事件
            }
        }

        sheet.touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();

        // Keeps one swipe listener on the grid across repeated shows.
        if (activeSwipeListener != null) {
            sheet.gridRecycler.removeOnItemTouchListener(activeSwipeListener);
        }
        activeSwipeListener = new ImageSwipeListener(
                sheet,1);
        sheet.gridRecycler.addOnItemTouchListener(activeSwipeListener);
       // The grid is left without an adapter here; showFolder attaches gridAdapter and re-sets it
       // when it differs.
       sheet.gridRecycler.setAdapter(null);

        { // 设置已选图片列表
                        LinearLayoutManager loader =
                                new LinearLayoutManager(c);
                        loader.setOrientation(RecyclerView.HORIZONTAL);
                        // Rebuilt before the preview adapter is made so the strip starts from the
                        // current SelectedImagePaths.
                        ImagePickerSheet.rebuildSelection();
                        sheet.selectedRecycler.setLayoutManager(loader);
                        // The adapter wraps the static list object itself, so later changes to
                        // selectedImages show once it is notified.
                        sheet.previewAdapter =
                                new com.galderix.kit.adapter.ImagePreviewAdapter(c, selectedImages);
                        sheet.previewAdapter.imageLoader =
                                new ImagePickerListener(sheet);
                        sheet.selectedRecycler.setAdapter(
                                sheet.previewAdapter);
                        sheet.previewAdapter.removeListener = new ImagePickerListener(sheet);

                    String btnText = sheet.doneLabel != null ? sheet.doneLabel
                            : "\u786e\u8ba4";
                    // The count comes from SelectedImagePaths, not selectedImages: with 2 stored
                    // paths and max 9 the text ends in "(2/9)", even if a stored file no longer
                    // exists.
                    sheet.doneText.setText(btnText + "("
                            + SelectedImagePaths.count() + "/"
                            + maxSelectCount + ")");
                    // The strip is visible only while at least one image is selected.
                    if (!selectedImages.isEmpty())
                    {
                        sheet.selectedBar.setVisibility(
                                View.VISIBLE);
                    } else
                    {
                        sheet.selectedBar.setVisibility(
                                View.GONE);
                    }
                    sheet.updateBottomPanel();


                    // Folder selector uses action 0 and the dim view action 1, which closes the
                    // folder panel.
                    sheet.folderSelector.setOnClickListener(
                            new ImagePickerClickListener(sheet, 0));
                    // 点击遮罩关闭文件夹面板
                    sheet.dimView.setOnClickListener(
                            new ImagePickerClickListener(sheet, 1));
        }

        // 加载图片
        Activity activity = LivePhotoUtils.findActivity(c);
        // Without an activity the load starts with no permission check.
        if(activity == null) { LivePhotoUtils.loadSdImagesAsync(c, new ImagePickerCallback(sheet)); }
        else
        {
            // Both the image and video read permissions must be granted to load directly;
            // otherwise both are requested and MultiCallback handles the result.
            boolean permissionCheck =  XXPermissions.isGranted(
                    activity, "android.permission.READ_MEDIA_IMAGES") &&
                    XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_VIDEO");
            if(permissionCheck)
            {
                LivePhotoUtils.loadSdImagesAsync(c, new ImagePickerCallback(sheet));
            }else {
                XXPermissions.with(activity)
                        .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
                        .request(new MultiCallback(11, sheet, activity, false));
            }
        }

        // When folders are already held from an earlier load and image permission is granted, the
        // first folder is shown right away from that data; after a rebuild gridAdapter is null, so
        // showFolder builds a new grid.
        if (folders != null && newActivity != null
                && XXPermissions.isGranted(newActivity, "android.permission.READ_MEDIA_IMAGES")) {
                currentFolder = (Folder) folders.get(0);
                sheet.showFolder(currentFolder);
        }

        return sheet;
    }


    /**
     * Same as reset, plus forgetting the folder data so the next show has nothing cached to
     * display first.
     */
    public static void release() {
        reset();
        folders = null;
        currentFolder = null;
    }
    /**
     * Dismisses the dialog and clears the shared state; selectedImages is replaced only when a
     * dialog existed, and the swipe and panel layout listeners are left for the next show to
     * remove.
     */
    public static void reset() {
        if (sheetDialog != null) {
            sheetDialog.dismiss();
            sheetDialog = null;
            selectedImages = new ArrayList<>();
        }
        sheetStateCallback = null;
        sheetViewFinder = null;
        cachedPaths = null;
        sheetExpanded = false;
        gridAdapter = null;
        hostActivity = null;
        // 清理滚动监听器和 pendingHideTask
        if (pendingHideTask != null) mainHandler.removeCallbacks(pendingHideTask);
        if (activeMessageDecoration != null && activeRecyclerView != null) {
            activeRecyclerView.removeOnScrollListener(activeMessageDecoration);
        }
        activeMessageDecoration = null;
        activeRecyclerView = null;
    }


    /** 计算网格一行的高度 */
    public static int measureFirstRowOffset(GridLayoutManager lm) {
        // Row height is the top difference between the first visible item and the item spanCount
        // later: first visible 6 with 3 columns compares with 9, tops 120 and 480 give 360.
        int spanCount = lm.getSpanCount();
        int firstVis = lm.findFirstVisibleItemPosition();
        if (firstVis == RecyclerView.NO_POSITION) return 0;
        View itemView = lm.findViewByPosition(firstVis);
        if (itemView == null) return 0;
        // 优先用下一行与第一行的 top 差值
        int secondRowPos = firstVis + spanCount;
        View secondRowView = lm.findViewByPosition(secondRowPos);
        // Falls back to the item's decorated height when the next row is not laid out or the
        // difference is not positive; returns 0 when nothing is visible.
        if (secondRowView != null) {
            int rowHeight = secondRowView.getTop() - itemView.getTop();
            if (rowHeight > 0) return rowHeight;
        }
        return lm.getDecoratedMeasuredHeight(itemView);
    }

    // ==================== 辅助方法 ====================

    public static Image imageAt(int index) {
        // Null when there is no current folder, it has no image list, or the index is out of
        // range.
        if (currentFolder != null && currentFolder.getImages() != null) {
            ArrayList<Image> images = currentFolder.getImages();
            if (index >= 0 && index < images.size()) return images.get(index);
        }
        return null;
    }
    public static int indexOfPath(String p, ArrayList list) {
        // Linear search by exact path; -1 for a null list, an empty path or no match, and null
        // entries are skipped.
        if (list == null || TextUtils.isEmpty(p)) return -1;
        for (int i = 0; i < list.size(); i++) {
            Image img = (Image) list.get(i);
            if (img != null && p.equals(img.getPath())) return i;
        }
        return -1;
    }

    /**
     * 根据 SelectedImagePaths 中的已选路径重建 selectedImages，
     * 优先使用文件夹中的图片对象，找不到时按文件创建
     */
    public static void rebuildSelection() {
        // A copy of the old list is kept so objects for paths missing from every folder can be
        // reused instead of rebuilt from disk.
        ArrayList existingImages = new ArrayList<>(selectedImages);
        selectedImages.clear();
        ArrayList paths = SelectedImagePaths.getPaths();
        // With no stored paths the list stays empty.
        if (paths.isEmpty()) return;

        // 记录已使用的路径
        HashSet usedPaths = new HashSet<>();
        // Step one adds images in folder and image order, not selection order; usedPaths keeps a
        // path that appears in several folders from being added twice.
        if(folders!= null)
        {// 第一步: 遍历文件夹中的图片
            for (Folder folder : (ArrayList<Folder>) folders) {
                ArrayList<Image> images = folder.getImages();
                if (images == null) continue;
                for (Image img : images) {
                    String p = img.getPath();
                    if (p != null && paths.contains(p) && usedPaths.add(p)) {
                        selectedImages.add(img);
                    }
                }
            }
        }
        // 第二步: 补上文件夹中没有的图片
        for (Object pathObj : paths) {
            String p = (String) pathObj;
            if (usedPaths.contains(p)) continue;
            // 先在原有的已选图片中查找
            Image existingImage = null;
            for (Object obj : existingImages) {
                Image img = (Image) obj;
                if (p.equals(img.getPath())) { existingImage = img; break; }
            }
            if (existingImage == null) {
                // 按文件创建图片对象
                File f = new File(p);
                // A path whose file no longer exists is left out of selectedImages but stays in
                // SelectedImagePaths.
                if (f.exists()) {
                    // inJustDecodeBounds reads only width and height into opts without decoding
                    // pixels.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(p, opts);
                    String name = f.getName();
                    String lowerName = name.toLowerCase(Locale.ROOT);
                    String mime = lowerName.endsWith(".png") ? "image/png"
                            : lowerName.endsWith(".webp") ? "image/webp"
                            : lowerName.endsWith(".gif") ? "image/gif"
                            : (lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg")) ? "image/jpeg"
                            : "image/*";
                    // Built with id 0, the file's last-modified time, its name, the guessed MIME
                    // type and the decoded size.
                    existingImage = new Image(0, p, f.lastModified(),
                            name, mime, opts.outWidth, opts.outHeight);
                }
            }
            if (existingImage != null) {
                usedPaths.add(p);
                selectedImages.add(existingImage);
            }
        }
    }


    /** 将图片路径转换为 Uri（content:// 直接解析，否则按文件处理） */
    public static Uri toUri(Image image) {
        String p = image.getPath();
        if (TextUtils.isEmpty(p)) return null;
        if (p.startsWith("content://")) return Uri.parse(p);
        return Uri.fromFile(new File(p));
    }

    /** 绑定其他事件监听器 */
    public final void bindListeners(ImageListCallback listener) {
        // Removes the callback from an earlier bind so repeated binds keep one.
        if( sheetStateCallback != null)
        {
            sheetDialog.getBehavior().
                    removeBottomSheetCallback(sheetStateCallback);
        }
        sheetStateCallback = new PageScrollListener(2);
        sheetDialog.getBehavior().addBottomSheetCallback(sheetStateCallback);
        // Replaces the key listener that show set on a rebuilt dialog with the action-0 variant
        // for this instance.
        sheetDialog.setOnKeyListener(new KeyDismissListener(this, 0));
        // 确认按钮
        doneCard.setOnClickListener(new  com.galderix.kit.adapter.ActionClickListener3(this, listener, 23));
        // 关闭事件
        sheetDialog.setOnDismissListener(new com.galderix.kit.ui.toolbox.DismissListener(this, 7));
        // Close icon handled by action 9 of ClickActionListener.
        closeIcon.setOnClickListener(new com.galderix.kit.adapter.ClickActionListener(9));
    }

    public final void restoreScrollPosition() {
        pendingScroll = false;
        // NaN means no position is pending.
        if (Float.isNaN(pendingScrollRatio)) return;
        GridLayoutManager lm = (GridLayoutManager) gridRecycler.getLayoutManager();
        if (lm == null) return;
        int spanCount = lm.getSpanCount();
        int totalItems = lm.getItemCount();
        if (totalItems == 0 || spanCount <= 0) return;
        // The pending value is consumed only after the checks pass, so a call before items or a
        // layout manager exist leaves it for a later call.
        float ratio = pendingScrollRatio; pendingScrollRatio = Float.NaN;
        // Ceiling division: 10 items in 3 columns give 4 rows and maxRow 3.
        int totalRows = (totalItems + spanCount - 1) / spanCount;
        int maxRow = Math.max(0, totalRows - 1);
        int scrollRow = Math.max(0, Math.min(maxRow, (int) ratio));
        // 行内偏移按行高换算
        int firstRowHeight = measureFirstRowOffset(lm);
        int partialOffset = 0;
        if (firstRowHeight > 0) {
            float partialRatio = ratio - scrollRow;
            partialOffset = -Math.round(partialRatio * firstRowHeight);
        }
        int targetPos = Math.min(totalItems - 1, scrollRow * spanCount);
        lm.scrollToPositionWithOffset(targetPos, partialOffset);
    }

    /**
     * 更新 DallaRa 的 Live 回调（仅 allowMultiple 时设置）
     */
    public final void updateWatcherCallbacks() {
        // Falls back to finding the watcher through sheetViewFinder when the field is not yet set,
        // as on the reuse path in show.
        DallaRa iw = dallaRa;
        if (iw == null && sheetViewFinder != null) {
            iw = (DallaRa) sheetViewFinder.findViewById(R.id.image_watcher);
        }
        if (iw == null) return;
        // Single-select clears both live callbacks; multi-select installs a file loader and this
        // sheet's callback.
        if (!allowMultiple) {
            iw.setLivePhotoProvider(null);
            iw.setOnLiveModeChangedListener(null);
        } else {
            iw.setLivePhotoProvider(new com.galderix.kit.ui.LocalImageFileLoader());
            iw.setOnLiveModeChangedListener(new ImagePickerCallback(this));
        }
    }

    /** 滑动选择：按 selectMode 添加或取消指定位置的图片 */
    public final void toggleImage(int position) {
        // selectMode true adds and false removes; out-of-range positions are ignored.
        Image image = imageAt(position);
        if (image == null) return;
        String path = image.getPath();
        if (!selectMode) {
            // Removing an unselected path does nothing; removal drops the last strip entry with
            // that path.
            if (!SelectedImagePaths.containsPath(path)) return;
            SelectedImagePaths.removePath(path);
            for (int i = selectedImages.size() - 1; i >= 0; i--) {
                if (((Image) selectedImages.get(i)).getPath().equals(path)) {
                    selectedImages.remove(i);
                    break;
                }
            }
        } else {
            if (SelectedImagePaths.containsPath(path)) return;
            // Adding is refused when the path is already selected or the count has reached the
            // limit, e.g. 9 of 9.
            if (SelectedImagePaths.count() >= maxSelectCount) return;
            SelectedImagePaths.addPath(path);
            selectedImages.add(image);
        }
        // Only the touched grid cell is refreshed, unlike updateSelection which refreshes the
        // whole grid.
        if (gridAdapter != null) gridAdapter.notifyItemChanged(position);
        if (selectedRecycler.getAdapter() != null) {
            selectedRecycler.getAdapter().notifyDataSetChanged();
        }
        // The strip scrolls to its end only when an image was added.
        if (selectMode) {
            selectedRecycler.scrollToPosition(selectedImages.size() - 1);
        }
        if (!selectedImages.isEmpty()) {
            selectedBar.setVisibility(View.VISIBLE);
        } else {
            selectedBar.setVisibility(View.GONE);
        }
        String btnText = doneLabel != null ? doneLabel
                : "\u786e\u8ba4";
        doneText.setText(btnText + "("
                + SelectedImagePaths.count() + "/"
                + maxSelectCount + ")");
        updateBottomPanel();
    }

    public final Image currentImage() {
        if (multiSelect) {
            if (previewImages != null && previewIndex >= 0 && previewIndex < previewImages.size()) {
                return (Image) previewImages.get(previewIndex);
            }
            return null;
        }
        if (currentFolder != null && currentFolder.getImages() != null) {
            ArrayList<Image> images = currentFolder.getImages();
            if (previewIndex >= 0 && previewIndex < images.size()) return images.get(previewIndex);
        }
        return null;
    }

    /** 收起文件夹面板与遮罩 */
    public final void hideDimView() {
        if (!sheetExpanded) return;
        sheetExpanded = false;
        dimView.animate().alpha(0f).setDuration(200L).start();
        previewCard.animate().translationY(-previewCard.getHeight())
                .setDuration(250L)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new PickerRunnable(this, 0))
                .start();
        modeIcon.animate().rotation(-90f).setDuration(300L).start();
    }

    /** 更新勾选状态 */
    public final void updateSelection(Image img, boolean newState) {
        // SelectedImagePaths is not changed here; the count in the done text comes from it, so
        // callers update it first.
        if (newState) {
            // Appends without checking for an existing entry; removal drops the last entry with
            // the same path.
            selectedImages.add(img);
        } else {
            // 从选中列表移除
            for (int i = selectedImages.size() - 1; i >= 0; i--) {
                if (((Image) selectedImages.get(i)).getPath().equals(img.getPath())) {
                    selectedImages.remove(i);
                    break;
                }
            }
        }
        // The whole grid is refreshed so every cell can redraw its selection state.
        if (gridAdapter != null) gridAdapter.notifyDataSetChanged();
        if (selectedRecycler.getAdapter() != null) {
            selectedRecycler.getAdapter().notifyDataSetChanged();
        }
        // 自动滚到最末尾
        if (newState) {
            selectedRecycler.scrollToPosition(selectedImages.size() - 1);
        }
        if (!selectedImages.isEmpty()) {
            selectedBar.setVisibility(View.VISIBLE);
        } else {
            selectedBar.setVisibility(View.GONE);
        }
        // 更新确认按钮
        String btnText = doneLabel != null ? doneLabel
                : "\u786e\u8ba4";
        doneText.setText(btnText + "("
                + SelectedImagePaths.count() + "/"
                + maxSelectCount + ")");
        updateBottomPanel();
        // Posted to the overlay's queue so it runs after the current changes are processed.
        previewOverlay.post(new PickerRunnable(this, 3));
    }
    /** 切换文件夹时更新 UI + 图片格子数据 */
    public final void showFolder(Folder folder) {
        // The first call for a grid builds the adapter and layout manager; later calls keep the
        // adapter and swap its images.
        if (folderNameView != null) folderNameView.setText(folder.getName());
        if (gridAdapter == null) {
            ArrayList<Image> images = folder.getImages();
            com.galderix.kit.adapter.ImageSelectAdapter adapter =
                    new com.galderix.kit.adapter.ImageSelectAdapter();
            adapter.spanCount = 9;
            adapter.context = context;
            adapter.images = images;
            gridAdapter = adapter;
            if (adapter.multiSelect != allowMultiple) {
                adapter.multiSelect = allowMultiple;
                if (images != null) adapter.notifyDataSetChanged();
            }
            // The adapter's spanCount field receives the selection limit, not the column count.
            gridAdapter.spanCount = maxSelectCount;
            gridAdapter.selectionState = new ImagePickerCallback(this);
            // The grid always uses SPAN_COUNT columns.
            gridRecycler.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
            gridRecycler.setHasFixedSize(true);
            gridRecycler.setItemViewCacheSize(20);

            // 增大 RecycledViewPool 缓存
            gridRecycler.getRecycledViewPool().setMaxRecycledViews(0, 40);

            gridRecycler.setAdapter(gridAdapter);
            ((DefaultItemAnimator) gridRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

            // Change animations are switched off above so notify calls do not cross-fade cells.
            gridAdapter.pendingState = new ImagePickerListener(this);

            // Rebuilt after the adapter is attached so strip objects match the folder's Image
            // instances.
            ImagePickerSheet.rebuildSelection();

            if (selectedRecycler.getAdapter() != null) {
                selectedRecycler.getAdapter().notifyDataSetChanged();
            }
            if (!selectedImages.isEmpty()) {
                selectedBar.setVisibility(View.VISIBLE);
            } else {
                selectedBar.setVisibility(View.GONE);
            }
            // 更新确认按钮文本（含计数）
            String sBtnText = doneLabel != null ? doneLabel
                    : "\u786e\u8ba4";
            doneText.setText(sBtnText + "("
                    + SelectedImagePaths.count() + "/"
                    + maxSelectCount + ")");
            updateBottomPanel();
        } else {
            if (gridAdapter.multiSelect != allowMultiple) {
                gridAdapter.multiSelect = allowMultiple;
                if (gridAdapter.images != null) gridAdapter.notifyDataSetChanged();
            }
            gridAdapter.spanCount = maxSelectCount;
            gridAdapter.images = folder.getImages();
            gridAdapter.notifyDataSetChanged();
            // Re-attaches the adapter when show detached it from the grid.
            if (gridRecycler.getAdapter() != gridAdapter) {
                gridRecycler.setAdapter(gridAdapter);
            }
            // 切换文件夹时，重建 selectedImages 以匹配新图片数据
            rebuildSelection();
            gridAdapter.notifyDataSetChanged();
            if (selectedRecycler.getAdapter() != null) {
                selectedRecycler.getAdapter().notifyDataSetChanged();
            }
            if (!selectedImages.isEmpty()) {
                selectedBar.setVisibility(View.VISIBLE);
            } else {
                selectedBar.setVisibility(View.GONE);
            }
            String btnText3 = doneLabel != null ? doneLabel
                    : "\u786e\u8ba4";
            doneText.setText(btnText3 + "("
                    + SelectedImagePaths.count() + "/"
                    + maxSelectCount + ")");
            updateBottomPanel();
        }
    }

    /** 设置确认按钮文字 */
    public final void setDoneLabel(String label) {
        // A null label restores the default text; the text is refreshed only when the view exists.
        this.doneLabel = label;
        if (doneText != null) doneText.setText((label != null ? label : "\u786e\u8ba4") + "("
                + SelectedImagePaths.count() + "/" + maxSelectCount + ")");
    }

    public final void setMaxSelectCount(int count) {
        // The limit is static, so it affects every instance until the next show resets it to 9.
        ImagePickerSheet.maxSelectCount = count;
        if (doneText != null) doneText.setText((doneLabel != null ? doneLabel : "\u786e\u8ba4") + "("
                + SelectedImagePaths.count() + "/" + maxSelectCount + ")");
    }

    public final void showSheet() {
        // Does nothing when no dialog exists; ActionRunnable is posted to the decor view so it
        // runs after the window is shown.
        Dialog dialog = sheetDialog;
        if (dialog != null) {
            dialog.show();
            Window window = sheetDialog.getWindow();
            if (window != null) {
                window.getDecorView().post(new com.galderix.kit.ui.toolbox.ActionRunnable(window, 24));
            }
        }
    }

    /** 显示日期条 */
    public final void showDateBar() {
        // Cancels a queued hide so the bar stays visible while scrolling continues.
        if (pendingHideTask != null) mainHandler.removeCallbacks(pendingHideTask);
        if (dateBar.getVisibility() != View.VISIBLE) {
            dateBar.setVisibility(View.VISIBLE);
        }
        // The fade-in runs only on the switch into state 1, so repeated calls while scrolling do
        // not restart it.
        if (dateBarState != 1) {
            dateBarState = 1;
            dateBar.animate().cancel();
            dateBar.animate().alpha(1f).setDuration(150L).start();
        }
        if (!dateDragging) {
            updateDateBarPosition();
        }
    }

    /** 同步占位 spacer 高度与底部面板一致 */
    public final void syncPanelHeight() {
        if (panelSpacer != null && bottomPanel != null) {
            // Spacer height equals the panel height when visible, else 0, and is set only when it
            // differs to avoid extra layout passes.
            int height = bottomPanel.getVisibility() == View.VISIBLE ? bottomPanel.getHeight() : 0;
            if (panelSpacer.getLayoutParams().height != height) {
                ViewGroup.LayoutParams layoutParams = panelSpacer.getLayoutParams();
                layoutParams.height = height;
                panelSpacer.setLayoutParams(layoutParams);
            }
        }
    }

    /** 当前预览图片已选中时显示角标 */
    public final void updatePreviewBadge() {
        if (previewBadge == null) return;
        Image image = currentImage();
        // Badge shows only when a current image exists and its path is in SelectedImagePaths.
        boolean selected = image != null && SelectedImagePaths.containsPath(image.getPath());
        previewBadge.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public final void updatePreviewHighlight() {
        if (previewAdapter == null) return;
        // Highlights the current image's path in the strip only while highlightPreview is true.
        Image image = highlightPreview ? currentImage() : null;
        previewAdapter.setSelectedPath(image != null ? image.getPath() : null);
    }

    /** 有已选图片时显示底部面板 */
    public final void updateBottomPanel() {
        if (bottomPanel != null) {
            // Panel visibility follows selectedImages, then the spacer is resized to match.
            bottomPanel.setVisibility(selectedImages.isEmpty() ? View.GONE : View.VISIBLE);
        }
        syncPanelHeight();
    }

    /** 按网格位置的图片时间更新日期文字（今天 / 昨天 / 日期） */
    public final void updateDateText(int position) {
        if (gridAdapter != null && dateText != null) {
            List images = gridAdapter.images;
            Image image;
            if (images != null && position >= 0 && position < images.size()) {
                image = (Image) images.get(position);
            } else {
                image = null;
            }
            if (image == null) return;
            // The stored time is treated as seconds and multiplied by 1000 for Calendar.
            long time = image.getTime();
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(time * 1000L);
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            // Day keys are year × 1000 + day-of-year; Calendar.add moves yesterday into the
            // previous year on a year's first day, so the keys still compare correctly.
            int dateKey = date.get(Calendar.YEAR) * 1000 + date.get(Calendar.DAY_OF_YEAR);
            int todayKey = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
            int yesterdayKey = yesterday.get(Calendar.YEAR) * 1000 + yesterday.get(Calendar.DAY_OF_YEAR);
            String label;
            if (dateKey == todayKey) {
                label = "\u4eca\u5929";
            } else if (dateKey == yesterdayKey) {
                label = "\u6628\u5929";
            } else {
                int month = date.get(Calendar.MONTH) + 1;
                int day = date.get(Calendar.DAY_OF_MONTH);
                // Other days show month and day, with the year added only when it differs from the
                // current year.
                if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    label = month + "\u6708" + day + "\u65e5";
                } else {
                    label = date.get(Calendar.YEAR) + "\u5e74" + month + "\u6708" + day + "\u65e5";
                }
            }
            if (!label.equals(lastDateText)) {
                lastDateText = label;
                dateText.setText(label);
            }
        }
    }

    /** 按网格滚动进度移动日期卡片 */
    public final void updateDateBarPosition() {
        // Track length = bar height − card height − 2 × margin; with bar 1000, card 60 and margin
        // 40 the track is 880, so half-way scrolled the card sits at 440 + 40 = 480.
        if (gridRecycler.getLayoutManager() == null) return;
        LinearLayoutManager lm = (GridLayoutManager) gridRecycler.getLayoutManager();
        int barHeight = dateBar.getHeight();
        int cardHeight = dateCard.getHeight();
        if (barHeight > 0 && cardHeight > 0) {
            int offset = gridRecycler.computeVerticalScrollOffset();
            int extent = gridRecycler.computeVerticalScrollExtent();
            int range = gridRecycler.computeVerticalScrollRange();
            // Stops when the content fits without scrolling, the track is empty, or the views are
            // not yet measured.
            if (range <= extent) return;
            float margin = dateBarMargin;
            float track = barHeight - cardHeight - 2.0f * margin;
            if (track <= 0f) return;
            dateCard.setTranslationY((float) offset / (range - extent) * track + margin);
            updateDateText(lm.findFirstVisibleItemPosition());
        }
    }

}
