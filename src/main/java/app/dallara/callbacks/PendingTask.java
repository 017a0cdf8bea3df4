/*
 * Groups two Runnables. LoadTask resolves a viewer URI to a file through an ImageFileLoader and
 * always posts an ImageShowRunnable back to the viewer's main handler, with a null file on
 * failure. PostPublishSuccessTask handles the diary publish result. A non-200 code shows an error
 * toast and stops. On success it clears the selection state and builds a local Diary from the
 * response. It then inserts the Diary into the date map and the visible day fragment, refreshes
 * the calendar dots and timeline, and finally moves the calendar to the selected date.
 */
package app.dallara.callbacks;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.tools.DiaryActivity;
import com.galderix.kit.ui.tools.DiaryDayFragment;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.widget.calendar.MonthCalendarView;
import common.CardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步任务类集合
 */
public class PendingTask {
    /**
     * 加载图片 Runnable
     */
    public static final class LoadTask implements Runnable {
        private final DallaRa watcher;
        private final ImageFileLoader provider;
        private final Context context;
        private final int position;
        private final int slot;
        private final Uri uri;
        private final ImageView imageView;

        public LoadTask(DallaRa watcher, ImageFileLoader provider, Context context, Uri uri, int slot, int position, ImageView imageView) {
            this.watcher = watcher;
            this.provider = provider;
            this.context = context;
            this.uri = uri;
            this.slot = slot;
            this.position = position;
            this.imageView = imageView;
        }

        @Override
        public final void run() {
            // cacheFile stays null if loadFile throws.
            File cacheFile = null;
            try {
                cacheFile = provider.loadFile(context, uri);
            } catch (Exception e) {
            }
            // The result is always handed to the main handler. ImageShowRunnable checks there
            // whether it is still wanted.
            watcher.mainHandler.post(new ImageShowRunnable(watcher, position, slot, cacheFile, imageView, uri));
        }
    }

    /**
     * Handles the publish response: on success pushes the new diary into
     * the active day fragment, decides the viewType from fileCount, refreshes
     * calendars/dots and finally jumps to the publication date.
     */
    public static final class PostPublishSuccessTask implements Runnable {
        private final PostImageAdapter adapter;
        private final JSONObject response;
        private final int code;
        private final String content;
        private final String fileList;
        private final String time;
        private final int fileCount;

        public PostPublishSuccessTask(PostImageAdapter adapter, int code, String content, int fileCount,
                                      String fileList, String time, JSONObject response) {
            this.adapter = adapter;
            this.code = code;
            this.content = content;
            this.fileCount = fileCount;
            this.fileList = fileList;
            this.time = time;
            this.response = response;
        }

        @Override
        public void run() {
            // owner must be a DiaryActivity, or this cast throws ClassCastException.
            final DiaryActivity context = (DiaryActivity) adapter.owner;
            JSONObject responseJson = response;
            // On failure the server's "msg" text is shown. If the response has no "msg", a generic
            // failure toast is shown instead, and the loading indicator is dismissed either way.
            if (code != 200) {
                CardDialog.dismissLoading();
                try {
                    Toast.makeText(context, responseJson.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The success path clears the selected images, empties the image adapter, then
            // refreshes the list and the selection state before the new diary is added.
            CardDialog.dismissLoading();
            CardDialog.dismissDialog(context.loadingDialog);
            SelectedImagePaths.clear();  // 清空引用
            if (context.imageAdapter != null) {
                context.imageAdapter.setItems(new ArrayList<>());
            }
            if (context.diaryListAdapter != null) {
                context.diaryListAdapter.notifyDataSetChanged();
            }
            DiaryActivity.refreshSelectedImages(context);
            Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();

            // 手动添加新发布的日记到本地缓存
            Diary newDiary = null;
            // Any exception while building the Diary sets it to null, and the task then reloads
            // all diaries instead.
            try {
                newDiary = new Diary();
                newDiary.setContent(content);
                newDiary.setMood(context.pageIndex);
                newDiary.setFiles(fileCount);
                newDiary.setFile_list(fileList);
                newDiary.setTime(time);
                newDiary.setUser(new com.google.gson.Gson().toJson(context.user));
                
                // 尝试获取返回的新日记ID
                if (responseJson.has("data")) {
                    // "data" may be an object with an "id", or a bare integer. For
                    // {"data":{"id":42}} the id is 42. For {"data":42}, getJSONObject throws, so
                    // the fallback getInt reads 42. If both attempts fail, the diary keeps no id.
                    try {
                        JSONObject dataObj = responseJson.getJSONObject("data");
                        if (dataObj != null && dataObj.has("id")) {
                            newDiary.setId(dataObj.getInt("id"));
                        }
                    } catch (org.json.JSONException e) {
                        try {
                            newDiary.setId(responseJson.getInt("data"));
                        } catch (org.json.JSONException e2) {
                            // 忽略
                        }
                    }
                }
                
                // 设置视图类型
                if (fileCount == 0) {
                    // viewType 0 is used for text-only entries and 1 for entries with files.
                    newDiary.setViewType(0);
                } else {
                    newDiary.setViewType(1);
                    ArrayList<Uri> uris = new ArrayList<>();
                    if (fileList != null && !fileList.isEmpty()) {
                        // A comma-separated list gives one URI per entry, so "a,b" becomes two
                        // URIs and a single entry is parsed whole. A null or empty list with
                        // fileCount above 0 still gives viewType 1, with no URIs.
                        if (fileList.contains(",")) {
                            String[] uriStrings = fileList.split(",");
                            for (String uriString : uriStrings) {
                                uris.add(Uri.parse(uriString));
                            }
                        } else {
                            uris.add(Uri.parse(fileList));
                        }
                    }
                    newDiary.setFile_list_uri(uris);
                }
            } catch (Exception e) {
                // Building failed, so the local insert is skipped below.
                newDiary = null;
            }

            if (newDiary != null) {
                // With no date selected, the key comes from the diary's own time.
                if (context.selectedDate == null) {
                    context.selectedDate = DiaryActivity.formatDate(newDiary.getTime());
                }
                
                // 更新本地数据集
                if (!context.diaryMap.containsKey(context.selectedDate)) {
                    // This creates the list for a date that has no diaries yet, so the prepend
                    // below always has a target.
                    context.diaryMap.put(context.selectedDate, new ArrayList<>());
                }
                ((ArrayList) context.diaryMap.get(context.selectedDate)).add(0, newDiary);
                
                // 仅更新对应日期的日记列表
                String dateKey = context.selectedDate;
                // The diary is inserted at index 0 of the fragment's list only if a fragment for
                // this date exists and has both items and an adapter. notifyItemInserted(0) then
                // animates just that row.
                DiaryDayFragment fragment = context.pagerAdapter != null ? (DiaryDayFragment) context.pagerAdapter.fragmentsByDate.get(dateKey) : null;
                if (fragment != null) {
                    if (fragment.items != null && fragment.adapter != null) {
                        fragment.items.add(0, newDiary);
                        fragment.adapter.notifyItemInserted(0);
                        fragment.updateVisibility();
                    }
                }
                
                // 刷新带圆点的日历
                HashMap diaryMap = context.collectDiaryImages();
                ((MonthCalendarView) context.binding.clock).setDiaryImageMap(diaryMap);
                
                // 刷新时间线
                context.syncSelectedDate(); // same refresh as DiaryActivity after a removal (p8tools)
            } else {
                // This reloads the whole set when the local Diary could not be built.
                context.fetchDiaries();
            }

            // 发帖成功后跳转到发布的日期
            if (context.selectedCalendar != null) {
                // Calendar.MONTH is zero-based. The calendar changes month only if it shows a
                // different year or month. It then selects the day, updates the header and scrolls
                // the timeline to that date.
                int publishYear = context.selectedCalendar.get(Calendar.YEAR);
                int publishMonth = context.selectedCalendar.get(Calendar.MONTH);
                int publishDay = context.selectedCalendar.get(Calendar.DAY_OF_MONTH);
                
                // 更新日历视图
                if (((MonthCalendarView) context.binding.clock).getDisplayYear() != publishYear || ((MonthCalendarView) context.binding.clock).getDisplayMonth() != publishMonth) {
                    ((MonthCalendarView) context.binding.clock).showMonth(publishYear, publishMonth);
                }
                ((MonthCalendarView) context.binding.clock).setSelectedDay(publishDay);
                
                // 更新把手显示
                context.updateDateHeader(publishYear, publishMonth, publishDay);
                
                // 更新选中时间线
                context.scrollToDate(publishYear, publishMonth, publishDay);
            }
        }
    }
}
