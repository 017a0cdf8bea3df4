/*
 * Drives DiaryActivity under Robolectric: each test signs a user in, builds the activity, then
 * acts through its views, dialogs and public fields such as today, dateKeys, diaryMap and binding.
 * The first test picks day 1 on the calendar, sets a time in the picker dialog and posts text,
 * then checks that the entry lands under that day's key and that a later entry made from today's
 * page takes today's date. The second test posts an entry with a gallery photo, then checks the
 * calendar's mark and the save-as-picture flow from the entry's detail sheet. The third test
 * checks that a slow upward drag on the day card starts folding the calendar, and the helpers
 * dayCell and wheel read the calendar's view tree and the picker's wheels.
 */
package com.galderix.kit.ui.tools;

import com.galderix.kit.ui.Screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import calendar.internal.DayCellView;

import com.galderix.kit.R;
import com.galderix.kit.ui.SignedIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

/** The mood diary: a day picked on the calendar, an entry written for it is saved on the server and listed on that day's page. */
@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    /**
     * JUnit applies this rule around each test method, so every test runs inside whatever
     * TestAccounts.backend() sets up.
     */
    @Rule
    public final TestRule backend = TestAccounts.backend();

    @Test
    public void anEntryWrittenForACalendarDayIsListedOnThatDay() throws Exception {
        // A paying user (a VIP expiry ahead, as a member's login stores it) may set the entry's time.
        com.galderix.kit.bean.User member = SignedIn.as("13800002222", "写日记的人");
        // 86,400,000 ms is 24 hours, so the expiry lies one day in the future when the activity
        // reads it.
        member.setVip_expire_time(System.currentTimeMillis() + 86400000L);
        // The changed user is saved back through UserManager, so the activity built next can read
        // the new expiry from the stored user.
        new com.galderix.kit.utils.UserManager(RuntimeEnvironment.getApplication()).saveUser(member);
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class)).setup().get();
        // Gives the freshly built activity time to settle before its calendar tree is searched;
        // later steps wait for shorter spans after each tap.
        Waits.idle(300);

        // The first of the shown month (today or earlier, so never disabled) on the calendar.
        DayCellView first = dayCell(diary.findViewById(R.id.view_time), "1");
        // dayCell returns null when no cell of the shown month reads "1", so this fails with a
        // clear message instead of a NullPointerException on the click.
        assertNotNull("no day 1 on the calendar", first);
        first.performClick();
        Waits.idle(100);
        // Calendar.MONTH counts from 0, hence the +1: a month index of 2 becomes "03", and the key
        // ends in -03-01.
        String firstKey = String.format("%04d-%02d-01", diary.today.get(Calendar.YEAR), diary.today.get(Calendar.MONTH) + 1);
        // The pager's current position, mapped through dateKeys, must give day 1's key, which
        // shows that the click moved the pager to that day.
        assertEquals(firstKey, diary.dateKeys.get(((ViewPager2) diary.findViewById(R.id.view_pager)).getCurrentItem()));

        diary.findViewById(R.id.message_icon).performClick();
        Waits.idle(100);
        // The sheet opened by message_icon is the newest dialog at this point; the variable keeps
        // it, because later dialogs replace it as the latest one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Tapping the date opens 选择时间; 确定 puts the wheels' date and time under the title.
        Screens.tap(sheet.findViewById(R.id.tv_date));
        Waits.idle(100);
        // The picker opens over the sheet, so getLatestDialog now returns the picker and not the
        // sheet.
        Dialog picker = ShadowDialog.getLatestDialog();
        android.widget.TextView ok = Screens.find(picker.getWindow().getDecorView(), "确定");
        assertNotNull("the time picker shows no 确定: " + Screens.texts(picker.getWindow().getDecorView()), ok);
        // The expected text is read from the wheels before confirming: year, month and day are
        // unpadded, hour and minute are padded to two digits, so wheels at 9 and 5 give 09:05.
        String picked = String.format("/ %d-%d-%d %02d:%02d", wheel(picker, R.id.wheel_year), wheel(picker, R.id.wheel_month),
                wheel(picker, R.id.wheel_day), wheel(picker, R.id.wheel_hour), wheel(picker, R.id.wheel_minute));
        // The tap goes to the label's parent view rather than to the TextView itself.
        Screens.tap((View) ok.getParent());
        assertEquals(picked, ((android.widget.TextView) sheet.findViewById(R.id.frist_value)).getText().toString());
        ((EditText) sheet.findViewById(R.id.et_search)).setText("去海边散步");
        sheet.findViewById(R.id.cvSearch).performClick();

        // The latest toast goes into the failure message, so a post that did not go through shows
        // what the app reported.
        assertTrue("the entry is not listed; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                Waits.until(() -> ToolBoxActivityTest.findText(diary.getWindow().getDecorView(), "去海边散步") != null));
        // Exactly one entry is stored under day 1's key.
        assertEquals(1, diary.diaryMap.get(firstKey).size());

        // Opened again on today's page, the sheet no longer shows that time and the entry takes today's date.
        String todayKey = String.format("%04d-%02d-%02d", diary.today.get(Calendar.YEAR), diary.today.get(Calendar.MONTH) + 1, diary.today.get(Calendar.DAY_OF_MONTH));
        dayCell(diary.findViewById(R.id.view_time), String.valueOf(diary.today.get(Calendar.DAY_OF_MONTH))).performClick();
        Waits.idle(100);
        diary.findViewById(R.id.message_icon).performClick();
        Waits.idle(100);
        // The test reuses the sheet variable from the first open, so the same dialog is shown
        // again, and its frist_value must be cleared of the time picked earlier.
        assertEquals("", ((android.widget.TextView) sheet.findViewById(R.id.frist_value)).getText().toString());
        ((EditText) sheet.findViewById(R.id.et_search)).setText("回家看书");
        sheet.findViewById(R.id.cvSearch).performClick();
        // The new entry must come first in today's list.
        assertTrue(Waits.until(() -> diary.diaryMap.get(todayKey) != null && "回家看书".equals(diary.diaryMap.get(todayKey).get(0).getContent())));
        // With no time picked, the entry's time must begin with today's yyyy-MM-dd key.
        assertTrue(diary.diaryMap.get(todayKey).get(0).getTime().startsWith(todayKey));
    }

    /**
     * The qualifiers fix the screen at 360 by 780 dp for this test only.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void anEntryWithAPickedPictureHoldsItAndMarksTheDay() throws Exception {
        SignedIn.as("13800002223", "贴图的人");
        // Puts beach.jpg in the gallery, so the sheet's picker has a photo to list.
        Screens.gallery("beach.jpg");
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class)).setup().get();
        Waits.idle(300);

        diary.findViewById(R.id.message_icon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView picker = sheet.findViewById(R.id.swipe_refresh_layout);
        // Waits until an item exists at adapter position 1, the item clicked next as the photo.
        assertTrue("the picker lists no photo", Waits.until(() -> picker.findViewHolderForAdapterPosition(1) != null));
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((EditText) sheet.findViewById(R.id.et_search)).setText("海边的照片");
        sheet.findViewById(R.id.cvSearch).performClick();

        String key = String.format("%04d-%02d-%02d", diary.today.get(Calendar.YEAR), diary.today.get(Calendar.MONTH) + 1, diary.today.get(Calendar.DAY_OF_MONTH));
        assertTrue("the entry holds no picture; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), Waits.until(() ->
                diary.diaryMap.get(key) != null && !diary.diaryMap.get(key).get(0).getFile_list_uri().isEmpty()));
        Waits.idle(300);
        // hasPhoto on today's cell is the calendar's mark for a day whose entry holds a picture.
        assertTrue("the calendar does not mark the day",
                dayCell(diary.findViewById(R.id.view_time), String.valueOf(diary.today.get(Calendar.DAY_OF_MONTH))).hasPhoto);

        // Long-press the entry, 详情 opens its sheet; 保存图片 there saves the entry as a picture.
        View entry = Screens.find(diary.getWindow().getDecorView(), "海边的照片");
        while (!(entry.getParent() instanceof RecyclerView)) entry = (View) entry.getParent();
        entry.performLongClick();
        Waits.idle(100);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.diary_menu_detail));
        Waits.idle(100);
        // As with 确定, the tap goes to the parent of the 保存图片 label.
        Screens.tap((View) Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片").getParent());
        assertTrue(Waits.until(() -> "图片已保存到相册".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aSlowDragOnTheDayCardFoldsTheCalendar() throws Exception {
        SignedIn.as("13800002225", "慢慢拖的人");
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class)).setup().get();
        Waits.idle(300);

        // The finger moves up half a pixel per move event, 40 moves in all.
        View card = (View) diary.binding.scheduler;
        long t = android.os.SystemClock.uptimeMillis();
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100f, 500f, 0));
        for (int i = 1; i <= 40; i++) {
            // Each move comes 16 ms after the one before; after 40 moves the finger is 20 px
            // higher, at y = 480.
            card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, 100f, 500f - i * 0.5f, 0));
        }
        // Any ratio above 0 passes: the drag only has to begin folding, not fold fully.
        assertTrue(((com.galderix.kit.widget.calendar.MonthCalendarView) diary.binding.clock).getFoldRatio() > 0f);
    }

    /**
     * Returns the current value of the WheelPickerView with the given id inside the picker dialog.
     */
    private static int wheel(Dialog picker, int id) {
        return ((com.galderix.kit.ui.toolbox.WheelPickerView) picker.findViewById(id)).getValue();
    }

    /**
     * Searches the view tree depth-first in child order and returns the first DayCellView whose
     * text equals day, or null when there is none.
     */
    private static DayCellView dayCell(View view, String day) {
        // Cells with outside set are skipped, so when the same number appears twice, only the
        // other cell can match.
        if (view instanceof DayCellView && !((DayCellView) view).outside
                && day.contentEquals(((DayCellView) view).textView.getText())) {
            return (DayCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DayCellView found = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        }
        return null;
    }
}
