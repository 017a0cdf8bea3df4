/*
 * Handles clicks for DiaryActivity, with the action picked by mode. Mode 0 closes the activity.
 * Mode 1 builds a bottom sheet on first use, then refreshes and shows it. Mode 2 dismisses
 * networkDialog. Mode 3 snapshots emptyView into a bitmap whose grid cells get rounded corners and
 * passes it to a background thread. Any other mode opens a year-to-minute picker for members. The
 * sheet's date line is wired back to this class with mode 4, and the picker's wheels are bounded
 * by DateWheelUpdater. All shared state lives on the activity: loadingDialog, folderAdapter,
 * selectedCalendar, selectedDate and dateKeys.
 */
package com.galderix.kit.ui.tools;

import common.CardDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.screens.UploadManager;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.R;
import com.galderix.kit.adapter.OptionListAdapter;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.widget.NineGridView;
import listener.DismissListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Click handler for {@link DiaryActivity}; {@link #mode} selects the action.
 */
public final class DiaryClickHandler implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0, 1, 2 and 3 have their own cases, and every other value opens
     * the time picker.
     */
    public final int mode;
    public final DiaryActivity activity;

    public DiaryClickHandler(DiaryActivity diaryActivity, int mode) {
        this.mode = mode;
        this.activity = diaryActivity;
    }

    @Override
    public final void onClick(View view) {
        DiaryActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                int flag = DiaryActivity.DEFAULT_FLAG;
                activity.finish();
                return;

            case 1:
                // The sheet, its adapter and its listeners are created only on the first click;
                // later clicks reuse loadingDialog and run only the refresh steps below.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
                    View contentView = LayoutInflater.from(activity).inflate(R.layout.bottom_diary_select, null);
                    activity.loadingDialog.setContentView(contentView);
                    // Gravity 80 is Gravity.BOTTOM, which pins the sheet window to the bottom of
                    // the screen.
                    activity.loadingDialog.getWindow().setGravity(80);
                    activity.loadingDialog.setCanceledOnTouchOutside(true);
                    activity.loadingDialog.getBehavior().setSkipCollapsed(true);
                    RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rvDiaryRecord);
                    // Orientation 0 is horizontal, so the record list scrolls sideways.
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
                    activity.folderAdapter = new OptionListAdapter(activity);
                    OptionListAdapter optionListAdapter = activity.folderAdapter;
                    // pageIndex is one higher than the adapter position; pageIndex 3 selects
                    // position 2, and pageIndex 0 or a value past the list leaves the selection
                    // unchanged.
                    int targetPosition = activity.pageIndex - 1;
                    if (targetPosition >= 0 && targetPosition < optionListAdapter.items.size()) {
                        int previousPosition = optionListAdapter.selectedPosition;
                        optionListAdapter.selectedPosition = targetPosition;
                        // Both the old and the new positions are notified, so the previous row
                        // redraws without its highlight and the new one redraws with it.
                        optionListAdapter.notifyItemChanged(previousPosition);
                        optionListAdapter.notifyItemChanged(targetPosition);
                    }
                    optionListAdapter.listener = new DiaryActivityCallbacks(activity);
                    recyclerView.setAdapter(optionListAdapter);
                    View searchCard = (CardView) contentView.findViewById(R.id.cvSearch);
                    // The search field is looked up through the dialog after setContentView, and
                    // the result can be null, which is why it is checked before a watcher is
                    // added.
                    EditText editText = (EditText) activity.loadingDialog.findViewById(R.id.et_search);
                    searchCard.setOnClickListener(new ClickActionHandler(activity, editText, 0));
                    if (editText != null) {
                        editText.addTextChangedListener(new SearchTextWatcher(activity, 0));
                    }
                    activity.updateSendButtonState();
                    // When both media permissions are already granted, images load at once;
                    // otherwise the permissions are requested. Either way, PermissionCallback
                    // receives the sheet's content view.
                    if (XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_IMAGES") && XXPermissions.isGranted(activity, "android.permission.READ_MEDIA_VIDEO")) {
                        LivePhotoUtils.loadSdImagesAsync(((RelativeLayout) activity.binding.helper).getContext(), new PermissionCallback(activity, contentView));
                    } else {
                        XXPermissions.with(activity).permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO").request(new PermissionCallback(activity, contentView));
                    }
                }
                // This selection sync runs on every click, so a reused sheet follows the current
                // pageIndex rather than the one it was built with.
                OptionListAdapter adapter = activity.folderAdapter;
                if (adapter != null) {
                    int position = activity.pageIndex - 1;
                    if (position >= 0 && position < adapter.items.size()) {
                        int previous = adapter.selectedPosition;
                        adapter.selectedPosition = position;
                        adapter.notifyItemChanged(previous);
                        adapter.notifyItemChanged(position);
                    }
                }
                // Clearing the picked time makes the picker fall back to selectedDate with the
                // current hour and minute, and empties the line that showed it.
                activity.selectedCalendar = null;
                TextView pickedTime = (TextView) activity.loadingDialog.findViewById(R.id.frist_value);
                if (pickedTime != null) pickedTime.setText("");
                // The ViewPager's current page indexes dateKeys; a page outside the list leaves
                // selectedDate as it was.
                int currentItem = ((ViewPager2) activity.binding.logger).getCurrentItem();
                ArrayList dateKeys = activity.dateKeys;
                if (currentItem >= 0 && currentItem < dateKeys.size()) {
                    activity.selectedDate = (String) dateKeys.get(currentItem);
                }
                TextView textView = (TextView) activity.loadingDialog.findViewById(R.id.tv_date);
                if (textView != null) {
                    UploadManager uploadManager = activity.binding;
                    if (uploadManager != null) {
                        int page = ((ViewPager2) uploadManager.logger).getCurrentItem();
                        if (page >= 0 && page < dateKeys.size()) {
                            String dateKey = (String) dateKeys.get(page);
                            try {
                                // Reformats the key from yyyy-MM-dd to yyyy-M-d, which drops
                                // leading zeros: "2024-03-05" shows as "/ 2024-3-5". A key that
                                // fails to parse is shown as is after the slash.
                                textView.setText("/ " + new SimpleDateFormat("yyyy-M-d").format(new SimpleDateFormat("yyyy-MM-dd").parse(dateKey)));
                            } catch (Exception e) {
                                textView.setText("/ " + dateKey);
                            }
                        }
                    }
                }
                // Tapping the date opens the time picker through mode 4, which falls into the
                // default branch.
                if (textView != null) textView.setOnClickListener(new DiaryClickHandler(activity, 4));
                EditText searchEditText = (EditText) activity.loadingDialog.findViewById(R.id.et_search);
                if (searchEditText != null) {
                    // The search text is cleared each time the sheet opens, so an earlier query
                    // does not carry over.
                    searchEditText.setText("");
                    searchEditText.setOnTouchListener(new ActivityTouchListener(activity, 0));
                }
                activity.loadingDialog.show();
                // Posting to the decor view runs DiaryPostRunnable on a later pass of the UI
                // thread, after show() has started attaching the window.
                activity.loadingDialog.getWindow().getDecorView().post(new DiaryPostRunnable(activity, 3));
                return;

            case 2:
                activity.networkDialog.dismiss();
                return;

            case 3:
                activity.networkDialog.dismiss();
                View targetView = activity.emptyView;
                if (targetView != null) {
                    int width = targetView.getWidth();
                    int height = targetView.getHeight();
                    // A view that has not been laid out reports zero size, so it is measured at an
                    // exact width of the display width minus 48dp with unbounded height
                    // (1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED), then laid out at
                    // the origin so draw has bounds.
                    if (width <= 0 || height <= 0) {
                        targetView.measure(View.MeasureSpec.makeMeasureSpec(activity.getWindowManager().getDefaultDisplay().getWidth() - AppUtils.dpToPx(activity, 48.0f), 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                        width = targetView.getMeasuredWidth();
                        height = targetView.getMeasuredHeight();
                        targetView.layout(0, 0, width, height);
                    }
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    int cornerRadius = AppUtils.dpToPx(activity, 15.0f);
                    // Fills the bitmap with opaque white (-1) first, so transparent parts of the
                    // view come out white in the snapshot.
                    canvas.drawColor(-1);
                    targetView.draw(canvas);
                    NineGridView nineGridView = (NineGridView) targetView.findViewById(R.id.nineGrid);
                    if (nineGridView != null && nineGridView.getVisibility() == View.VISIBLE) {
                        int childCount = nineGridView.getChildCount();
                        Bitmap[] tiles = new Bitmap[childCount];
                        // Holds four ints per cell, in the order left, top, width and height; cell
                        // 2 uses entries 8 to 11.
                        int[] bounds = new int[childCount * 4];
                        // Clip every grid cell out of the snapshot and round its corners
                        for (int index = 0; index < childCount; index++) {
                            View childAt = nineGridView.getChildAt(index);
                            int[] offset = new int[2];
                            int offsetTop = 0;
                            int offsetLeft = 0;
                            View current = childAt;
                            // Adds getLeft and getTop up the parent chain until targetView is
                            // reached, which gives the cell's position in snapshot coordinates; a
                            // cell at left 10 inside a grid at left 20 ends with x 30. The walk
                            // also stops at the first parent that is not a View.
                            while (true) {
                                if (current == null || current == targetView) {
                                    break;
                                }
                                offsetLeft += current.getLeft();
                                offsetTop += current.getTop();
                                if (!(current.getParent() instanceof View)) {
                                    break;
                                } else {
                                    current = (View) current.getParent();
                                }
                            }
                            offset[0] = offsetLeft;
                            offset[1] = offsetTop;

                            int x = offset[0];
                            int y = offset[1];

                            int childWidth = childAt.getWidth();
                            int childHeight = childAt.getHeight();
                            int base = index * 4;
                            bounds[base] = x;
                            bounds[base + 1] = y;
                            bounds[base + 2] = childWidth;
                            bounds[base + 3] = childHeight;
                            // Limits the clip to what remains of the bitmap past x, so
                            // createBitmap stays in bounds; with a bitmap width of 300, x of 250
                            // and a cell width of 80, the clip is 50. The result is never below 1.
                            int clipWidth = Math.max(1, Math.min(childWidth, bitmap.getWidth() - x));
                            int clipHeight = Math.max(1, Math.min(childHeight, bitmap.getHeight() - y));
                            if (clipWidth > 0 && clipHeight > 0) {
                                Bitmap region = Bitmap.createBitmap(bitmap, x, y, clipWidth, clipHeight);
                                Bitmap rounded = Bitmap.createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888);
                                Canvas roundCanvas = new Canvas(rounded);
                                Paint paint = new Paint();
                                paint.setAntiAlias(true);
                                paint.setColor(-1);
                                Path path = new Path();
                                RectF rectF = new RectF(0.0f, 0.0f, clipWidth, clipHeight);
                                float radius = cornerRadius;
                                // Draws an opaque rounded rectangle as a mask; SRC_IN then keeps
                                // the region's pixels only where the mask is, which leaves the
                                // four corners transparent.
                                path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
                                roundCanvas.drawPath(path, paint);
                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                roundCanvas.drawBitmap(region, 0.0f, 0.0f, paint);
                                tiles[index] = rounded;
                                // The cropped region is recycled once it has been copied into the
                                // rounded tile, because only the tile is used after this.
                                region.recycle();
                            } else {
                                tiles[index] = null;
                            }
                        }

                        Paint bitmapPaint = new Paint();
                        bitmapPaint.setAntiAlias(true);
                        bitmapPaint.setFilterBitmap(true);
                        Paint backgroundPaint = new Paint();
                        backgroundPaint.setColor(-1);
                        backgroundPaint.setAntiAlias(true);

                        // Paint the cells white, then draw the rounded tiles back on top
                        Canvas compositeCanvas = new Canvas(bitmap);
                        int index = 0;
                        while (index < childCount) {
                            int left = bounds[index * 4];
                            int top = bounds[(index * 4) + 1];
                            int cellWidth = bounds[(index * 4) + 2];
                            int cellHeight = bounds[(index * 4) + 3];
                            // Paints the whole square cell white before the tile goes on top, so
                            // the tile's transparent corners show white instead of the snapshot's
                            // square corners.
                            compositeCanvas.drawRect(left, top, left + cellWidth, cellHeight + top, backgroundPaint);
                            Bitmap tile = tiles[index];
                            if (tile != null) {
                                compositeCanvas.drawBitmap(tile, left, top, bitmapPaint);
                                // Each tile is recycled right after it is drawn, because the
                                // composite bitmap now holds its pixels.
                                tiles[index].recycle();
                            }
                            index++;
                        }
                    }
                    activity.networkDialog.dismiss();
                    if (bitmap == null) {
                        Toast.makeText(activity, "生成图片失败", 0).show();
                        return;
                    }
                    CardDialog.showLoadingDialog(activity);
                    // Shows the loading dialog, then hands the finished bitmap to
                    // ActivityTaskRunnable on a new thread; this handler does not recycle the
                    // bitmap.
                    new Thread(new ActivityTaskRunnable(activity, bitmap, 1)).start();
                }
                return;

            default:
                // Non-members get a toast and are sent to VipActivity instead of the picker.
                if (!activity.user.isVip()) {
                    Toast.makeText(activity, "开通会员后可自定义日记时间", 0).show();
                    activity.startActivity(new Intent(activity, VipActivity.class));
                    return;
                }
                Calendar now = Calendar.getInstance();
                Calendar minDate = (Calendar) now.clone();
                // Field 1 is YEAR, so minDate is the current moment two years back, to the minute.
                minDate.add(1, -2);
                // A stored selectedCalendar is cloned so wheel edits cannot change it. Without
                // one, the start is selectedDate's day with the current hour and minute. An
                // unparsable selectedDate keeps today's date.
                Calendar initial = activity.selectedCalendar;
                if (initial != null) {
                    initial = (Calendar) initial.clone();
                } else {
                    initial = Calendar.getInstance();
                    try {
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(activity.selectedDate);
                        if (date != null) {
                            initial.setTime(date);
                        }
                    } catch (Exception e) {
                    }
                    initial.set(11, now.get(11));
                    initial.set(12, now.get(12));
                }
                // Clamps the start into the span from minDate to now; a selectedDate later today,
                // or a future date, becomes now.
                if (initial.after(now)) {
                    initial = (Calendar) now.clone();
                }
                if (initial.before(minDate)) {
                    initial = (Calendar) minDate.clone();
                }
                CardDialog pickerDialog = CardDialog.showLayoutDialog(activity, R.layout.toolbox_time_picker);
                pickerDialog.setFooterText("选择时间");
                pickerDialog.setCancelable(true);
                View pickerView = CardDialog.dialogView;
                WheelPickerView yearPicker = (WheelPickerView) pickerView.findViewById(R.id.wheel_year);
                WheelPickerView monthPicker = (WheelPickerView) pickerView.findViewById(R.id.wheel_month);
                WheelPickerView dayPicker = (WheelPickerView) pickerView.findViewById(R.id.wheel_day);
                WheelPickerView hourPicker = (WheelPickerView) pickerView.findViewById(R.id.wheel_hour);
                WheelPickerView minutePicker = (WheelPickerView) pickerView.findViewById(R.id.wheel_minute);
                yearPicker.setWrap(false);
                yearPicker.setFormat("%d");
                monthPicker.setWrap(false);
                monthPicker.setFormat("%02d");
                dayPicker.setWrap(false);
                dayPicker.setFormat("%02d");
                hourPicker.setWrap(false);
                hourPicker.setFormat("%02d");
                minutePicker.setWrap(false);
                minutePicker.setFormat("%02d");
                // The year wheel spans from minDate's year to the current year; the other wheels
                // start at full width and are trimmed by run() below.
                yearPicker.setRange(minDate.get(1), now.get(1), initial.get(1));
                monthPicker.setRange(1, 12, initial.get(2) + 1);
                dayPicker.setRange(1, 31, initial.get(5));
                hourPicker.setRange(0, 23, initial.get(11));
                minutePicker.setRange(0, 59, initial.get(12));
                // now doubles as maxDate, so the wheels cannot reach past the current minute.
                DateWheelUpdater dateWheelUpdater = new DateWheelUpdater(yearPicker, monthPicker, dayPicker, hourPicker, minutePicker, minDate, now);
                ActionDialogCallback fanItemListener = new ActionDialogCallback(dateWheelUpdater);
                // Only the four upper wheels report changes to ActionDialogCallback, which holds
                // the updater; no other wheel's range depends on the minute wheel.
                yearPicker.setOnValueChangedListener(fanItemListener);
                monthPicker.setOnValueChangedListener(fanItemListener);
                dayPicker.setOnValueChangedListener(fanItemListener);
                hourPicker.setOnValueChangedListener(fanItemListener);
                // Runs the updater once before showing the dialog, so the first ranges already
                // respect both bounds for the initial values.
                dateWheelUpdater.run();
                pickerDialog.setSecondaryText("确定");
                // The button labelled 确定 (OK) passes all five wheels to DateTimeConfirmListener;
                // the one labelled 取消 (Cancel) uses DismissListener.
                pickerDialog.setSecondaryClickListener(new DateTimeConfirmListener(activity, yearPicker, monthPicker, dayPicker, hourPicker, minutePicker));
                pickerDialog.setPositiveText("取消");
                pickerDialog.setPositiveClickListener(new DismissListener(20));
                pickerDialog.showDialog();
        }
    }
}
