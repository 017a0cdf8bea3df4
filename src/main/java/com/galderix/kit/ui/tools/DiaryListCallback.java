/*
 * One object serves several callback interfaces for DiaryActivity. onResponse parses the diary
 * list reply, sorts it and groups the diaries by day into diaryMap. It then gives the calendar its
 * image map, rebuilds dateKeys with one entry per day, and creates or refreshes the pager adapter
 * before jumping to the right page. accept checks the selected image paths against a new folder
 * scan and stores the first folder, while execute and onResult refresh the selection and adapters.
 * onStateChanged switches the system bars between full screen and normal for states 3 and 4.
 */
package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.adapter.ActionCallback2;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Result;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.UiUpdateTask;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImageListCallback;
import com.galderix.kit.utils.ListResultCallback;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.widget.calendar.MonthCalendarView;

import com.galderix.kit.adapter.ImageSelectAdapter;
import compare.AmountComparator;
import app.dallara.callbacks.ImageViewerListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class DiaryListCallback implements ResponseCallback, ListResultCallback, ImageViewerListener, ActionCallback2, ImageListCallback {
    public final DiaryActivity activity;

    public DiaryListCallback(DiaryActivity diaryActivity) {
        this.activity = diaryActivity;
    }

    @Override
    public void execute() {
        DiaryActivity diaryActivity = this.activity;
        // Does nothing until the diary list adapter exists.
        if (diaryActivity.diaryListAdapter != null) {
            DiaryActivity.refreshSelectedImages(diaryActivity);
        }
    }

    @Override
    public void accept(ArrayList arrayList) {
        // Drop selected paths that no longer exist in any scanned folder
        HashSet hashSet = new HashSet();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Folder folder2 = (Folder) it.next();
            if (folder2.getImages() != null) {
                Iterator it2 = folder2.getImages().iterator();
                while (it2.hasNext()) {
                    hashSet.add(((Image) it2.next()).getPath());
                }
            }
        }
        // Stale paths are gathered first and removed afterwards, so SelectedImagePaths is not
        // changed while it is being iterated.
        ArrayList selectedImagePaths = SelectedImagePaths.getPaths();
        ArrayList arrayList2 = new ArrayList();
        Iterator it3 = selectedImagePaths.iterator();
        while (it3.hasNext()) {
            String str = (String) it3.next();
            if (!hashSet.contains(str)) {
                arrayList2.add(str);
            }
        }
        Iterator it4 = arrayList2.iterator();
        while (it4.hasNext()) {
            SelectedImagePaths.removePath((String) it4.next());
        }
        // The scan must return at least one folder, since get(0) throws on an empty list.
        Folder folder = (Folder) arrayList.get(0);
        this.activity.folder = folder;
        boolean z2 = !arrayList2.isEmpty();
        // The flag tells UiUpdateTask whether any selection was dropped, and runOnUiThread moves
        // the view work to the main thread.
        this.activity.runOnUiThread(new UiUpdateTask(this, z2, 1));
    }

    @Override
    public void onPageChanged(int i2) {
    }

    @Override
    public void onResult(ArrayList arrayList) {
        // Refreshes the selection first so the adapters redraw against the updated paths.
        if (this.activity.diaryListAdapter != null) {
            DiaryActivity.refreshSelectedImages(this.activity);
            this.activity.diaryListAdapter.notifyDataSetChanged();
        }
        ImageSelectAdapter announcementAdapter = this.activity.imageAdapter;
        if (announcementAdapter != null) {
            announcementAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChangeUpdate(int i2, Uri uri, float f2, int i3) {
    }

    @Override
    public void onStateChanged(DallaRa dallaRa, int i2, int i3, Uri uri, int i4) {
        // State 3 hides both bars for full screen. State 4 restores the navigation bar colour and
        // re-tints the status bar. Other states change nothing.
        if (i4 == 3) {
            ImmersionBar.with(this.activity).fullScreen(true).transparentStatusBar().transparentNavigationBar().init();
        } else if (i4 == 4) {
            ImmersionBar.with(this.activity).fullScreen(false).navigationBarColor(2131100467).transparentStatusBar().init();
            ActivityStatusBarTinter.refresh(this.activity);
            LogUtils.info("退出了查看大图", "HomeActivity");
        }
    }

    @Override
    public void onResponse(String str) {
        ArrayList arrayList;
        int targetIndex;
        // A reply that arrives after the activity is finishing or destroyed is dropped, so no
        // views of a dead activity are touched.
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            Calendar calendar = this.activity.today;
            Type type = new TypeToken<Result<ArrayList<Diary>>>() {
            }.getType();
            DiaryActivity diaryActivity = this.activity;
            // A body that is not valid JSON makes Gson throw here. Only code 200 is processed; any
            // other code shows msg as a toast.
            Result result = (Result) diaryActivity.gson.fromJson(str, type);
            int code = result.getCode();
            String msg = result.getMsg();
            if (code == 200) {
                arrayList = (ArrayList) result.getData();
                if (arrayList != null) {
                    // Sorting before grouping keeps each day's list in comparator order, because
                    // diaries are appended in this order.
                    Collections.sort(arrayList, new AmountComparator(6));
                }
                // Group diaries by day
                HashMap hashMap = this.activity.diaryMap;
                // Cleared before refilling, so diaries missing from this response do not linger
                // from an earlier one.
                hashMap.clear();
                int i3 = 0;
                for (int i2 = 0; arrayList != null && i2 < arrayList.size(); i2++) {
                    Diary diary = (Diary) arrayList.get(i2);
                    // Zero files gives view type 0. Otherwise file_list is split on commas into
                    // URIs and the type is 1. For example, "a.jpg,b.jpg" yields two URIs, and a
                    // value without a comma yields one.
                    if (diary.getFiles().intValue() == 0) {
                        diary.setViewType(0);
                    } else {
                        ArrayList<Uri> arrayList2 = new ArrayList<>();
                        if (diary.getFile_list().contains(",")) {
                            for (String str2 : diary.getFile_list().split(",")) {
                                arrayList2.add(Uri.parse(str2));
                            }
                        } else {
                            arrayList2.add(Uri.parse(diary.getFile_list()));
                        }
                        diary.setFile_list_uri(arrayList2);
                        diary.setViewType(1);
                    }
                    // Today's lookup further down uses a %04d-%02d-%02d key, so it finds entries
                    // only when formatDate produces the same shape.
                    String formatDate = DiaryActivity.formatDate(diary.getTime());
                    if (!hashMap.containsKey(formatDate)) {
                        hashMap.put(formatDate, new ArrayList<>());
                    }
                    ((ArrayList) hashMap.get(formatDate)).add(diary);
                }
                HashMap imageMap = diaryActivity.collectDiaryImages();
                ((MonthCalendarView) diaryActivity.binding.clock).setDiaryImageMap(imageMap);
                // One page per day from 2000-01-01 up to today
                ArrayList arrayList3 = this.activity.dateKeys;
                arrayList3.clear();
                try {
                    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, and MONTH is
                    // zero-based, hence the +1. The loop goes up to the current moment, so today's
                    // date is the last key. The whole list is rebuilt on every response.
                    Date parse = new SimpleDateFormat("yyyy-MM-dd").parse("2000-01-01");
                    Date date = new Date();
                    Calendar instance = Calendar.getInstance();
                    instance.setTime(parse);
                    while (!instance.getTime().after(date)) {
                        arrayList3.add(String.format("%04d-%02d-%02d", Integer.valueOf(instance.get(1)), Integer.valueOf(instance.get(2) + 1), Integer.valueOf(instance.get(5))));
                        instance.add(5, 1);
                    }
                } catch (ParseException e2) {
                    e2.printStackTrace();
                    // If the start date fails to parse, the list falls back to today's key alone.
                    arrayList3.add(String.format("%04d-%02d-%02d", Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5))));
                }
                if (!arrayList3.isEmpty()) {
                    String format = String.format("%04d-%02d-%02d", Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5)));
                    int currentItem = ((ViewPager2) diaryActivity.binding.logger).getCurrentItem();
                    String str3 = null;
                    // The current page's date is read only when the pager has an adapter and the
                    // index is in range, so the first load has no current date.
                    if (!(currentItem < 0 || currentItem >= arrayList3.size() || ((ViewPager2) diaryActivity.binding.logger).getAdapter() == null)) {
                        str3 = (String) arrayList3.get(currentItem);
                    }
                    // Stay on the current page, else today, else the last page
                    int indexOf = str3 != null ? arrayList3.indexOf(str3) : -1;
                    if (indexOf < 0) {
                        indexOf = arrayList3.indexOf(format);
                    }
                    if (indexOf < 0) {
                        // Example: if page 120 was showing, its key is found again at index 120,
                        // because the list always starts from the same day.
                        targetIndex = arrayList3.size() - 1;
                    } else {
                        targetIndex = indexOf;
                    }
                    DiaryPagerAdapter diaryPagerAdapter = diaryActivity.pagerAdapter;
                    if (diaryPagerAdapter == null) {
                        // The first response creates the adapter and keeps one offscreen page on
                        // each side. Later responses clear the fragments cached by date and
                        // notify, so stale fragments are not reused.
                        diaryActivity.pagerAdapter = new DiaryPagerAdapter(diaryActivity, diaryActivity);
                        ((ViewPager2) diaryActivity.binding.logger).setAdapter(diaryActivity.pagerAdapter);
                        ((ViewPager2) diaryActivity.binding.logger).setOffscreenPageLimit(1);
                    } else {
                        diaryPagerAdapter.fragmentsByDate.clear();
                        diaryActivity.pagerAdapter.notifyDataSetChanged();
                    }
                    // The flag is raised only around this programmatic jump, so the page-change
                    // handler can tell the jump apart from a user swipe. The jump is not animated.
                    diaryActivity.suppressPageCallback = true;
                    ((ViewPager2) diaryActivity.binding.logger).setCurrentItem(targetIndex, false);
                    diaryActivity.suppressPageCallback = false;
                }
                // Runs only while loading is false, and then sets it true so later responses skip
                // this step. The fold becomes 1.0 when today has diaries and 0.0 otherwise, and
                // any running fold animation is cancelled first so it cannot override that value.
                if (!diaryActivity.loading) {
                    diaryActivity.loading = true;
                    ArrayList arrayList4 = (ArrayList) hashMap.get(String.format("%04d-%02d-%02d", Integer.valueOf(calendar.get(1)), Integer.valueOf(calendar.get(2) + 1), Integer.valueOf(calendar.get(5))));
                    if (arrayList4 != null && !arrayList4.isEmpty()) {
                        i3 = 1;
                    }
                    ValueAnimator valueAnimator = diaryActivity.foldAnimator;
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        diaryActivity.foldAnimator.cancel();
                    }
                    diaryActivity.setFoldRatio(i3 != 0 ? 1.0f : 0.0f);
                    return;
                }
                return;
            }
            // For any non-200 code, the server message is shown using the root view's context.
            AppUtils.showToast(((RelativeLayout) this.activity.binding.helper).getContext(), msg);
        }
    }

    @Override
    public void onFailure(IOException iOException) {
        // On a network failure only a toast is shown; diaryMap, dateKeys and the pager keep their
        // earlier contents.
        Toast.makeText(this.activity, "获取日记失败", 0).show();
    }
}
