/*
 * Shows a diary screen with a month calendar above a ViewPager2 of per-day pages, and lets the
 * user post entries with text, a mood value and picked images. onCreate checks each required view,
 * stores it in an UploadManager holder, wires the listeners and calls fetchDiaries, whose signed
 * request reports to DiaryListCallback. Two date-keyed collections link the calendar, the pager
 * position and the date header: diaryMap holds the diaries and dateKeys orders the pages. Drags
 * and taps move the calendar fold through expandByDelta, collapseByDelta and toggleFold, which all
 * end in setFoldRatio. submitDiary posts a signed request, and removeDiaryFromDate and
 * refreshSelectedImages update cached state in place.
 */
package com.galderix.kit.ui.tools;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.OptionListAdapter;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.widget.calendar.CalendarScrollBehavior;
import com.galderix.kit.widget.calendar.CalendarScrollingViewBehavior;
import com.galderix.kit.widget.calendar.MonthCalendarView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import common.CardDialog;
import text.StringUtils;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.screens.UploadManager;
import splash.SplashTarget;
import androidx.transition.TransitionManager;
import views.ViewFinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the ImageLoader for the DallaRa view, so its images are loaded through Glide in
 * loadImage.
 */
public class DiaryActivity extends BaseActivity implements ImageLoader {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Read once when the activity is created, and updateDateHeader measures its day offsets from
     * this instant's date, so the reference day stays fixed while the screen remains open.
     */
    public final Calendar today = Calendar.getInstance();
    /**
     * Diaries grouped by date key. collectDiaryImages reads it, and when a date key is absent
     * removeDiaryFromDate falls back to a full refetch.
     */
    public final HashMap<String, ArrayList<Diary>> diaryMap = new HashMap<>();
    public final Gson gson = new Gson();
    public User user;
    public com.google.android.material.bottomsheet.BottomSheetDialog progressDialog;
    /**
     * Date strings in yyyy-MM-dd form, with index i belonging to pager page i. syncSelectedDate
     * and scrollToDate convert between a page position and its date through this list.
     */
    public final ArrayList<String> dateKeys = new ArrayList();
    public DallaRa dallaRa;
    public DiaryPagerAdapter pagerAdapter;

    public Folder folder = null;

    /**
     * Raised by scrollToDate while it moves the pager itself, so onPageSelected does not re-sync
     * the header for a change the calendar already caused.
     */
    public boolean suppressPageCallback = false;
    // Set once the first diary page has loaded.
    public boolean loading = false;

    /**
     * Settle animation started by toggleFold. Both drag methods cancel it first, so a manual drag
     * takes over from a running animation.
     */
    public ValueAnimator foldAnimator;

    /**
     * Fallback day in yyyy-MM-dd form, used by submitDiary only when selectedCalendar is null.
     */
    public String selectedDate;

    /**
     * Sent as the mood field when submitDiary posts an entry.
     */
    public int pageIndex = 1;

    public ImageGridAdapter diaryListAdapter;
    public OptionListAdapter folderAdapter;
    public ImageSelectAdapter imageAdapter;
    /**
     * When non-null, submitDiary sends this exact date and time instead of deriving one.
     */
    public Calendar selectedCalendar;
    /**
     * Dialog that holds the image grid, the text field and the send control; refreshSelectedImages
     * and updateSendButtonState look its views up by id.
     */
    public com.google.android.material.bottomsheet.BottomSheetDialog loadingDialog;
    public com.google.android.material.bottomsheet.BottomSheetDialog networkDialog;
    public View emptyView;
    /**
     * Holder for the views found in onCreate. Its fields are typed loosely, so every use casts
     * back: clock is the MonthCalendarView, logger the ViewPager2, and network and cache are the
     * two header TextViews.
     */
    public UploadManager binding;

    /**
     * Removes a deleted diary from the cached data and from its visible page without reloading. If
     * date is null or is not a key in diaryMap, it calls fetchDiaries instead. In the fragment
     * scan, items whose id is null never match, and only the first match is removed.
     */
    public static void removeDiaryFromDate(DiaryActivity activity, Diary diary, String date) {
        if (date != null && activity.diaryMap.containsKey(date)) {
            ArrayList<Diary> diaryList = activity.diaryMap.get(date);
            if (diaryList != null) {
                diaryList.removeIf(new DiaryIdPredicate(diary));
            }

            // A fragment exists only if the pager adapter has cached one for this date; otherwise
            // only diaryMap changes.
            DiaryDayFragment fragment = null;
            if (activity.pagerAdapter != null) {
                fragment = (DiaryDayFragment) activity.pagerAdapter.fragmentsByDate.get(date);
            }

            // The fragment keeps its own item list, separate from diaryMap, so the entry is
            // removed there as well and notifyItemRemoved animates just that row.
            if (fragment != null && fragment.items != null && fragment.adapter != null) {
                int indexToRemove = -1;
                for (int index = 0; index < fragment.items.size(); index++) {
                    Diary item = (Diary) fragment.items.get(index);
                    if ((item.getId() != null) && (item.getId().equals(diary.getId()))) {
                        indexToRemove = index;
                        break;
                    }
                }

                if (indexToRemove >= 0) {
                    fragment.items.remove(indexToRemove);
                    fragment.adapter.notifyItemRemoved(indexToRemove);
                    fragment.updateVisibility();
                }
            }

            // The removed diary may have supplied its date's first image, so the thumbnail map is
            // rebuilt from diaryMap and pushed to the calendar.
            HashMap<String, Uri> diaryImgs = activity.collectDiaryImages();
            ((MonthCalendarView) activity.binding.clock).setDiaryImageMap(diaryImgs);

            // Re-reads the current page's date into the header after the change.
            activity.syncSelectedDate();
        } else {
            activity.fetchDiaries();
        }
    }

    /**
     * Reloads the picked paths into the grid adapter and shows the preview view only while it
     * holds any. It assumes loadingDialog already exists whenever diaryListAdapter
     * is set.
     */
    public static void refreshSelectedImages(DiaryActivity activity) {
        ImageGridAdapter adapter = activity.diaryListAdapter;
        if (adapter != null) {
            // The grid is refilled from the paths currently held in SelectedImagePaths.
            adapter.replaceItems(SelectedImagePaths.getPaths());
            View view = activity.loadingDialog.findViewById(2131363117);
            if (view != null) {
                int visibility;
                if (activity.diaryListAdapter.getItemCount() > 0) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                // Starts a transition only when the visibility really changes, so repeated
                // refreshes with the same state do not animate.
                if (view.getVisibility() != visibility) {
                    TransitionManager.beginDelayedTransition((ViewGroup) view, null);
                    view.setVisibility(visibility);
                }
            }
            // The send control's opacity depends only on the text field; see
            // updateSendButtonState.
            activity.updateSendButtonState();
        }
    }

    /**
     * Looks up each required child view in a fixed order and stops at the first one that is
     * missing. id always holds the id of the lookup in progress, so the code after the nested
     * checks can name the missing view in the exception. Only after all views are found does it
     * build binding, set the content view, wire the listeners and start loading.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        View viewRoot = getLayoutInflater().inflate(2131558441, null, false);
        int id = R.id.head_layout;
        RelativeLayout bottomLarge = (RelativeLayout) ViewFinder.findView(R.id.head_layout, viewRoot);
        if (bottomLarge != null) {
            id = R.id.message_icon;
            CardView bottomForegroundView = (CardView) ViewFinder.findView(R.id.message_icon, viewRoot);
            if (bottomForegroundView != null) {
                id = R.id.notes_model;
                ImageView backLayout = (ImageView) ViewFinder.findView(R.id.notes_model, viewRoot);
                if (backLayout != null) {
                    id = R.id.scroll_view;
                    CardView day = (CardView) ViewFinder.findView(R.id.scroll_view, viewRoot);
                    if (day != null) {
                        id = R.id.view_pager;
                        ViewPager2 diaryContent = (ViewPager2) ViewFinder.findView(R.id.view_pager, viewRoot);
                        if (diaryContent != null) {
                            id = R.id.view_shakeView;
                            LinearLayout calendarRight = (LinearLayout) ViewFinder.findView(R.id.view_shakeView, viewRoot);
                            if (calendarRight != null) {
                                id = R.id.view_shrink;
                                DallaRa diaryTitle = (DallaRa) ViewFinder.findView(R.id.view_shrink, viewRoot);
                                if (diaryTitle != null) {
                                    // The inflated root itself is the layout's outer
                                    // RelativeLayout and becomes binding.helper.
                                    RelativeLayout rootLayout = (RelativeLayout) viewRoot;
                                    id = R.id.view_time;
                                    MonthCalendarView backMore = (MonthCalendarView) ViewFinder.findView(R.id.view_time, viewRoot);
                                    if (backMore != null) {
                                        id = R.id.view_title;
                                        LinearLayout unread = (LinearLayout) ViewFinder.findView(R.id.view_title, viewRoot);
                                        if (unread != null) {
                                            id = R.id.view_toolBar;
                                            TextView title = (TextView) ViewFinder.findView(R.id.view_toolBar, viewRoot);
                                            if (title != null) {
                                                id = R.id.view_unread;
                                                TextView topLarge = (TextView) ViewFinder.findView(R.id.view_unread, viewRoot);
                                                if (topLarge != null) {
                                                    UploadManager uploadManager = new UploadManager();
                                                    uploadManager.helper = rootLayout;
                                                    uploadManager.settings = bottomLarge;
                                                    uploadManager.listener = bottomForegroundView;
                                                    uploadManager.prefs = backLayout;
                                                    uploadManager.scheduler = day;
                                                    uploadManager.logger = diaryContent;
                                                    uploadManager.clock = backMore;
                                                    uploadManager.network = title;
                                                    uploadManager.cache = topLarge;
                                                    this.binding = uploadManager;
                                                    setContentView(rootLayout);
                                                    // Moves the header below the status bar by padding
                                                    // its top with the status bar height.
                                                    AppUtils.setPadding((RelativeLayout) this.binding.settings, 0, AppUtils.getStatusBarHeight(((RelativeLayout) this.binding.helper).getContext()), 0, 0);
                                                    // fetchDiaries and submitDiary read this user's
                                                    // token, so it must be loaded before the first fetch
                                                    // below.
                                                    this.user = new UserManager(this).loadUser();
                                                    dallaRa = (DallaRa) findViewById(R.id.view_shrink);
                                                    dallaRa.setLoader(this);
                                                    dallaRa.initialize();
                                                    dallaRa.setOnLiveModeChangedListener(new DiaryActivityCallbacks(this));
                                                    dallaRa.setOnStateChangedListener(new DiaryListCallback(this));
                                                    ((ImageView) this.binding.prefs).setOnClickListener(new DiaryClickHandler(this, 0));
                                                    ((CardView) this.binding.listener).setOnClickListener(new DiaryClickHandler(this, 1));
                                                    ((MonthCalendarView) this.binding.clock).setOnDayClickListener(new DiaryActivityCallbacks(this));
                                                    ((MonthCalendarView) this.binding.clock).setOnMonthChangeListener(new DiaryActivityCallbacks(this));
                                                    ((CardView) this.binding.scheduler).setOnTouchListener(new DragTouchListener(this));
                                                    // Swipes update the header through syncSelectedDate;
                                                    // page changes made by scrollToDate are skipped
                                                    // because of suppressPageCallback.
                                                    ViewPager2 viewPager = (ViewPager2) this.binding.logger;
                                                    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                                                        @Override
                                                        public void onPageSelected(int position) {
                                                            if (!suppressPageCallback) {
                                                                syncSelectedDate();
                                                            }
                                                        }
                                                    });

                                                    // Fetch diaries from API
                                                    fetchDiaries();

                                                    // Fills the header from the calendar's current
                                                    // selection, because the diary request only
                                                    // completes asynchronously.
                                                    updateDateHeader(((MonthCalendarView) this.binding.clock).getDisplayYear(), ((MonthCalendarView) this.binding.clock).getDisplayMonth(), ((MonthCalendarView) this.binding.clock).getSelectedDay());

                                                    StartupRunnable onBackPressedCallback = new StartupRunnable(this, 0);
                                                    getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
                                                        @Override
                                                        public void handleOnBackPressed() {
                                                            onBackPressedCallback.run();
                                                        }
                                                    });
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
        // Reached only when a lookup returned null; id still holds the id of that view.
        String resName = viewRoot.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }

    /**
     * Dismisses both dialogs and clears the static picker state and selected paths, so these do
     * not carry over to a later screen.
     */
    @Override
    public final void onDestroy() {
        CardDialog.dismissDialog(loadingDialog);
        CardDialog.dismissDialog(networkDialog);
        com.galderix.kit.utils.ImagePickerSheet.reset();
        SelectedImagePaths.clear();
        super.onDestroy();
    }

    /**
     * Reloads device images on every resume and hands the result to DiaryListCallback.
     */
    @Override
    public final void onResume() {
        super.onResume();
        LivePhotoUtils.loadSdImagesAsync(this, new DiaryListCallback(this));
    }

    /**
     * Requests page 1 of the user's diaries. The sign is computed from data, which is then passed
     * to buildRequestBody with the sign and also sent as the sign header, so every field must be
     * added before createSign runs.
     */
    public final void fetchDiaries() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("u_token", user.getU_token());
        data.put("timestamp", AppUtils.getTimestamp());
        data.put("page", 1);
        String sign = AppUtils.createSign(data);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, data));
        // The call exposes its okhttp Request.Builder as target; the URL and header are set on it
        // before enqueue.
        Request.Builder builder = (Request.Builder) call.target;
        builder.url("https://api.diarykit.example/diary/diary");
        builder.header("sign", sign);
        call.enqueue(new DiaryListCallback(this));
    }

    /**
     * Turns a downward drag in pixels into a rise of the fold ratio and returns the pixels
     * actually used. The range is (rows − 1) × row height, so a single-row month uses nothing.
     * Example: 6 rows of 100 px give 500 px; at ratio 0.9, a 100 px drag adds 0.2, which clamps to
     * 1.0, so 0.1 is applied and 50 is returned.
     */
    public final int expandByDelta(int dyPx) {
        if (foldAnimator != null && foldAnimator.isRunning()) {
            foldAnimator.cancel();
        }
        // Only positive deltas are handled here; negative ones belong to collapseByDelta.
        if (dyPx <= 0) return 0;

        int rowH = ((MonthCalendarView) binding.clock).getRowHeight();
        int rows = ((MonthCalendarView) binding.clock).getTotalRows();
        float maxAmount = (rows <= 1) ? 0f : (float) (rows - 1) * rowH;
        if (maxAmount <= 0f) return 0;

        float ratio = ((MonthCalendarView) binding.clock).getFoldRatio();

        float addFold = dyPx / maxAmount;
        float newRatio = Math.max(0f, Math.min(1f, ratio + addFold));
        float applied = newRatio - ratio;
        if (applied > 0f) {
            setFoldRatio(newRatio);
            return (int) (applied * maxAmount);
        }
        return 0;
    }

    /**
     * Counterpart of expandByDelta for negative deltas: it lowers the ratio by dyPx / range,
     * clamped at 0, and returns nothing. Example: with a 500 px range and ratio 0.1, dy −100 gives
     * −0.2, which clamps to 0, so 0.1 is removed.
     */
    public final void collapseByDelta(int dyPx) {
        if (foldAnimator != null && foldAnimator.isRunning()) {
            foldAnimator.cancel();
        }
        if (dyPx >= 0) return;

        int rowH = ((MonthCalendarView) binding.clock).getRowHeight();
        int rows = ((MonthCalendarView) binding.clock).getTotalRows();
        float maxAmount = (rows <= 1) ? 0f : (float) (rows - 1) * rowH;
        if (maxAmount <= 0f) return;

        float ratio = ((MonthCalendarView) binding.clock).getFoldRatio();

        float addUnfold = (float) dyPx / maxAmount;
        float newRatio = Math.max(0f, Math.min(1f, ratio + addUnfold));
        float applied = newRatio - ratio;
        if (applied < 0f) {
            setFoldRatio(newRatio);
        }
    }

    /**
     * Snaps the fold to the nearer end over 250 ms: ratios of 0.5 or more go to 1 and lower ones
     * go to 0. It does nothing while an animation is running or when the ratio is already within
     * 0.001 of its target. Rising animations decelerate and falling ones accelerate;
     * DiaryAnimationListener receives each frame.
     */
    public final void toggleFold() {
        // If an animator is running, ignore
        if (foldAnimator != null && foldAnimator.isRunning()) return;

        float from = ((MonthCalendarView) binding.clock).getFoldRatio();
        float to = (from >= 0.5f) ? 1f : 0f;
        if (Math.abs(to - from) < 0.001f) return;

        if (foldAnimator != null) foldAnimator.cancel();

        foldAnimator = ValueAnimator.ofFloat(from, to);
        foldAnimator.setDuration(250);
        foldAnimator.setInterpolator(to > from ? new DecelerateInterpolator() : new AccelerateInterpolator());

        foldAnimator.addUpdateListener(new DiaryAnimationListener(this));
        foldAnimator.start();
    }

    /**
     * Clamps the ratio to 0..1, applies it to the calendar and then updates two dependents. The
     * list view below is repositioned directly when it carries a behavior, and the calendar's
     * CalendarScrollBehavior, if present, gets its foldRatio field set.
     */
    public final void setFoldRatio(float ratio) {
        float safeRatio = Math.max(0f, Math.min(1f, ratio));
        ((MonthCalendarView) binding.clock).applyFold(safeRatio);

        View scrollingView = findViewById(R.id.view_title);
        if (scrollingView != null && scrollingView.getParent() instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) scrollingView.getParent();
            // The parent was checked to be a CoordinatorLayout first, so its params are expected
            // to be CoordinatorLayout.LayoutParams.
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) scrollingView.getLayoutParams();
            if ((CalendarScrollingViewBehavior) lp.getBehavior() != null) {
                CalendarScrollingViewBehavior.positionBelowCalendar(coordinatorLayout, scrollingView, (MonthCalendarView) binding.clock, safeRatio);
            }
        }

        CoordinatorLayout.LayoutParams calendarParams = (CoordinatorLayout.LayoutParams) ((MonthCalendarView) binding.clock).getLayoutParams();
        CoordinatorLayout.Behavior behavior = calendarParams.getBehavior();
        CalendarScrollBehavior foldBehavior = null;
        if (behavior instanceof CalendarScrollBehavior) {
            foldBehavior = (CalendarScrollBehavior) behavior;
        }
        if (foldBehavior != null) {
            // Reads the ratio back from the calendar instead of reusing safeRatio, so the behavior
            // stores whatever applyFold actually set.
            foldBehavior.foldRatio = CalendarScrollBehavior.clamp(((MonthCalendarView) binding.clock).getFoldRatio());
        }
    }

    /**
     * Maps the pager's current page to its date key and shows that date in the header. Positions
     * outside dateKeys, such as any position while the list is still empty, are ignored; a key
     * that does not parse as yyyy-MM-dd is logged and skipped.
     */
    public final void syncSelectedDate() {
        int position = ((ViewPager2) binding.logger).getCurrentItem();
        if (position >= 0 && position < dateKeys.size()) {
            String date = dateKeys.get(position);
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date d = sdf.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                int year = cal.get(Calendar.YEAR);
                // MONTH is zero-based, which is the form updateDateHeader and scrollToDate both
                // expect.
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                updateDateHeader(year, month, day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the send control at full opacity when the text field has text and at half opacity
     * otherwise. A missing text field counts as empty, and nothing happens until the dialog and
     * the control exist.
     */
    public final void updateSendButtonState() {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = this.loadingDialog;
        if (dialog == null) {
            return;
        }
        View view = (CardView) dialog.findViewById(2131362109);
        EditText text = (EditText) this.loadingDialog.findViewById(2131362390);
        if (view == null) {
            return;
        }
        view.setAlpha(!(text != null && text.getText() != null ? StringUtils.textOf(text) : "").isEmpty() ? 1.0F : 0.5F);
    }

    /**
     * Builds the per-date thumbnail map for the calendar. For each date it takes the first URI of
     * the first diary, in list order, that has any file URIs; dates without such a diary get no
     * entry.
     */
    public final HashMap<String, Uri> collectDiaryImages() {
        HashMap<String, Uri> result = new HashMap<>();
        for (Map.Entry<String, ArrayList<Diary>> entry : diaryMap.entrySet()) {
            String date = entry.getKey();
            ArrayList<Diary> diaries = entry.getValue();
            if (diaries == null || diaries.isEmpty()) continue;
            for (Diary d : diaries) {
                if (d.getFile_list_uri() != null && !d.getFile_list_uri().isEmpty()) {
                    result.put(date, d.getFile_list_uri().get(0));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Posts a new entry with the text, pageIndex as mood, the file count and the file-list string,
     * signed the same way as fetchDiaries. The time is chosen in order: selectedCalendar exactly;
     * otherwise selectedDate with the current hour, minute and second, so a call at 14:07:30
     * stamps that day at 14:07:30; otherwise, or if parsing fails, the current timestamp.
     * PostImageAdapter receives the same values for the response.
     */
    public final void submitDiary(int fileCount, String text, String fileList) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("u_token", user.getU_token());
        data.put("content", text);
        data.put("mood", pageIndex);
        data.put("files", fileCount);
        data.put("file_list", fileList);

        String time = "";
        if (selectedCalendar != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            time = sdf.format(selectedCalendar.getTime());
        } else if (selectedDate != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                java.util.Date d = sdf.parse(selectedDate);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                cal.set(Calendar.HOUR_OF_DAY, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                cal.set(Calendar.MINUTE, Calendar.getInstance().get(Calendar.MINUTE));
                cal.set(Calendar.SECOND, Calendar.getInstance().get(Calendar.SECOND));
                time = sdf2.format(cal.getTime());
            } catch (ParseException e) {
                time = AppUtils.getTimestamp();
            }
        } else {
            time = AppUtils.getTimestamp();
        }

        data.put("time", time);

        // timestamp is added after time but still before createSign, because the sign covers every
        // field in data.
        data.put("timestamp", AppUtils.getTimestamp());

        String sign = AppUtils.createSign(data);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, data));
        Request.Builder builder = (Request.Builder) call.target;
        builder.url("https://api.diarykit.example/diary/addDiary");
        builder.header("sign", sign);
        call.enqueue(new PostImageAdapter(this, text, fileCount, fileList, time));
    }

    /**
     * Moves the pager to the page for a calendar day. month is zero-based, so month 2 and day 7
     * give a key ending in -03-07. Days with no key in dateKeys leave the pager where it is.
     */
    public final void scrollToDate(int year, int month, int day) {
        String date = String.format("%04d-%02d-%02d", year, month + 1, day);
        int position = dateKeys.indexOf(date);
        if (position >= 0) {
            // The flag brackets setCurrentItem, so onPageSelected skips syncSelectedDate for this
            // change.
            suppressPageCallback = true;
            ((ViewPager2) binding.logger).setCurrentItem(position, true);
            suppressPageCallback = false;
        }
    }

    /**
     * Writes the bitmap as a PNG into a KitPhotos folder under the shared Pictures directory and
     * returns the generated file name. It returns null if no stream could be opened or if writing
     * threw. Android Q and later go through MediaStore with a relative path; older versions create
     * the folder if needed and write the file directly.
     */
    public final String saveBitmap(Bitmap b) {
        String fileName = "diary_" + System.currentTimeMillis() + ".png";
        java.io.OutputStream fos = null;

        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                android.content.ContentValues contentValues = new android.content.ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/KitPhotos");

                // insert may return null; fos then stays null and the method returns null.
                android.net.Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                if (imageUri != null) {
                    fos = getContentResolver().openOutputStream(imageUri);
                }
            } else {
                java.io.File imageFile = new java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "KitPhotos");
                if (!imageFile.exists()) {
                    imageFile.mkdirs();
                }
                java.io.File image = new java.io.File(imageFile, fileName);
                fos = new java.io.FileOutputStream(image);
            }

            if (fos != null) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                return fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    /**
     * Sets the title from the year and the zero-based month, using a month-only format when the
     * year matches today's year and a year-and-month format otherwise. Both days are reset to
     * midnight before subtracting, and the difference is rounded so a 23- or 25-hour day still
     * counts as one. Example: three days before today gives 3, and future days give negative
     * values.
     */
    public final void updateDateHeader(int year, int month, int day) {
        String currentYear = year == today.get(Calendar.YEAR) ? getString(2132017212, (month + 1)) : getString(2132017213, year, (month + 1));
        ((TextView) this.binding.network).setText(currentYear);

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar today = (Calendar) this.today.clone();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        long offset = today.getTimeInMillis() - calendar.getTimeInMillis();
        long diffDays = Math.round((double) offset / TimeUnit.DAYS.toMillis(1));
        if (diffDays == 0) {
            ((TextView) this.binding.cache).setText(2132017214);
        } else {
            ((TextView) this.binding.cache).setText(getString(2132017210, diffDays));
        }
    }

    /**
     * Turns a yyyy-MM-dd'T'HH:mm:ss string into yyyy-MM-dd. Null, empty or unparseable input
     * returns an empty string.
     */
    public static String formatDate(String date) {
        if (date != null && !date.isEmpty()) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                java.util.Date d = sdf.parse(date);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                return sdf2.format(d);
            } catch (ParseException e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Returns a placeholder Image(null) at index 0 followed by at most the folder's first 20
     * images, so a folder of 35 images yields 21 entries.
     */
    public static ArrayList<Image> buildImageList(Folder f) {
        ArrayList<Image> images = new ArrayList<>();
        images.add(0, new Image(null));
        ArrayList<Image> fileList = f.getImages();
        int limit = Math.min(fileList.size(), 20);
        for (int i = 0; i < limit; i++) {
            images.add(fileList.get(i));
        }
        return images;
    }

    /**
     * ImageLoader callback: Glide loads the URI into a SplashTarget that wraps the given callback.
     */
    @Override
    public final void loadImage(Context context, Uri uri, SecretToggleCallback secretToggleCallback) {
        Glide.with(context).load(uri).into(new SplashTarget(secretToggleCallback));
    }
}
