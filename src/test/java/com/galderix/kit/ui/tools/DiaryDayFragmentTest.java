/*
 * Checks one day page (DiaryDayFragment) of DiaryActivity: an entry posted from one activity
 * instance is listed again when a fresh instance loads, and deleting it through the long-press
 * menu leaves the page empty. Two gesture tests set the calendar's fold by hand or by dragging,
 * then read MonthCalendarView.getFoldRatio, where a drag down ends at 0 and a drag up ends at 1.
 * The open helper builds the activity and waits until the pager's current date key has a page in
 * pagerAdapter.fragmentsByDate, which each test then reads.
 */
package com.galderix.kit.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.galderix.kit.R;
import com.galderix.kit.ui.SignedIn;
import com.galderix.kit.widget.calendar.MonthCalendarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.TestAccounts;

/** A day's page of the mood diary: the entries the server holds for that day, deleting one, and the drag that folds the calendar. */
@RunWith(RobolectricTestRunner.class)
public class DiaryDayFragmentTest {

    @Rule
    public final TestRule backend = TestAccounts.backend();

    @Test
    public void aStoredEntryIsListedOnItsDayAndDeletingItLeavesTheDayEmpty() throws Exception {
        SignedIn.as("13800003333", "删日记的人");
        // The first instance only posts; the check that follows runs on a second instance built
        // afterwards.
        DiaryActivity first = open();
        first.findViewById(R.id.message_icon).performClick();
        Waits.idle(100);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_search)).setText("今天下雨");
        sheet.findViewById(R.id.cvSearch).performClick();
        assertTrue(Waits.until(() -> ToolBoxActivityTest.findText(first.getWindow().getDecorView(), "今天下雨") != null));

        // Opened again, the diary lists the entry from the server on today's page.
        DiaryActivity diary = open();
        assertTrue("the stored entry is not listed",
                Waits.until(() -> ToolBoxActivityTest.findText(diary.getWindow().getDecorView(), "今天下雨") != null));
        // The current page is found by turning the pager position into a date key and looking that
        // key up in fragmentsByDate.
        DiaryDayFragment page = (DiaryDayFragment) diary.pagerAdapter.fragmentsByDate.get(
                diary.dateKeys.get(((ViewPager2) diary.findViewById(R.id.view_pager)).getCurrentItem()));
        assertEquals(View.GONE, page.emptyView.getVisibility());

        // Long-presses the first row, taken from the layout manager at position 0.
        page.recyclerView.getLayoutManager().findViewByPosition(0).performLongClick();
        Waits.idle(100);
        diary.progressDialog.findViewById(2131362309).performClick();
        Waits.idle(100);
        // A confirmation dialog opens next; the view card_open_profile_4f0 is clicked in it to
        // carry out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.card_open_profile_4f0).performClick();

        assertTrue("the day does not show as empty after the delete",
                Waits.until(() -> page.emptyView.getVisibility() == View.VISIBLE));
        // Besides the empty view, the adapter itself must hold no rows.
        assertEquals(0, page.adapter.getItemCount());
    }

    @Test
    public void draggingDownAtTheTopOfADayOpensTheFoldedCalendar() throws Exception {
        SignedIn.as("13800004444", "翻日历的人");
        DiaryActivity diary = open();
        MonthCalendarView calendar = diary.findViewById(R.id.view_time);
        // Starts fully folded, so the drag has something to open.
        diary.setFoldRatio(1f);
        DiaryDayFragment page = (DiaryDayFragment) diary.pagerAdapter.fragmentsByDate.get(
                diary.dateKeys.get(((ViewPager2) diary.findViewById(R.id.view_pager)).getCurrentItem()));
        assertNotNull(page);

        long t = SystemClock.uptimeMillis();
        // Down at y = 100, then moves at 140, 180 and so on up to 500: ten moves of 40 px, 400 px
        // down in all, ending with an up at 500.
        page.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 140; y <= 500; y += 40) {
            page.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        page.scrollView.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        // Gives the calendar time to settle after the finger lifts, before the ratio is read.
        Waits.idle(400);

        assertEquals(0f, calendar.getFoldRatio(), 0.001f);
    }

    @Test
    public void draggingADayUpFoldsTheCalendarWithTheDayListRightUnderTheWeek() throws Exception {
        SignedIn.as("13800005555", "折日历的人");
        DiaryActivity diary = open();
        MonthCalendarView calendar = diary.findViewById(R.id.view_time);
        View list = diary.findViewById(R.id.view_title);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        View window = diary.getWindow().getDecorView();
        // The touch starts 100 px right and 40 px down from view_title's window location, so the
        // gesture begins on that view.
        float x = at[0] + 100, y = at[1] + 40;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sixteen moves of 20 px upward, 320 px in all, timed 20 to 320 ms after the down, before
        // the up at 400 ms.
        for (int up = 20; up <= 320; up += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + up, MotionEvent.ACTION_MOVE, x, y - up, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 320, 0));
        Waits.idle(400);

        assertEquals(1f, calendar.getFoldRatio(), 0.001f);
        // The list's top must equal the calendar's top plus its visible height, so the list leaves
        // no gap and no overlap below the folded week.
        assertEquals("the day list does not start where the folded week ends",
                calendar.getTop() + calendar.getVisibleHeight(), list.getTop());
    }

    /**
     * Builds a new DiaryActivity each time it is called, so each call loads the diary afresh.
     */
    private static DiaryActivity open() throws Exception {
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaryActivity.class)).setup().get();
        Waits.idle(300);
        // The conditions are joined with &&, so dateKeys.get runs only once the list is non-empty
        // and the adapter exists.
        Waits.until(() -> !diary.dateKeys.isEmpty() && diary.pagerAdapter != null
                && diary.pagerAdapter.fragmentsByDate.get(diary.dateKeys.get(((ViewPager2) diary.findViewById(R.id.view_pager)).getCurrentItem())) != null);
        return diary;
    }
}
