/*
 * Exercises the date calculator's three tabs on a fixed 360×780 dp screen. The range tab counts
 * days between a start and an end date, the offset tab adds a typed number of days, and the week
 * tab reports the weekday and the day of the year. Dates are chosen in a card whose view
 * CardDialog.dialogView holds. Each pick opens the card, sets or keeps its wheels, confirms with
 * left_text and idles so the result views update. Expected values come from java.time, so the
 * assertions hold on any run date.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import com.galderix.kit.R;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import common.CardDialog;

/**
 * The fixed screen size gives the 300 dp picker card and its wheels a known amount of room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class DateCalcActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countsTheDaysBetweenTwoPickedDates() {
        DateCalcActivity dialog = ToolBox.open("日期计算");
        // Start: today, as the picker (a 300dp card) opens on it.
        dialog.startDateView.performClick();
        ToolBox.idle();
        // The card's width in pixels must be 300 dp times the display density, within one pixel.
        assertEquals(300 * dialog.getContext().getResources().getDisplayMetrics().density, CardDialog.dialogView.getWidth(), 1);
        // Confirming without turning a wheel keeps today as the start date.
        CardDialog.dialogView.findViewById(R.id.left_text).performClick();
        // End: the year wheel, wide enough for its centre year as drawn, turned one year on.
        dialog.endDateView.performClick();
        ToolBox.idle();
        WheelPickerView year = CardDialog.dialogView.findViewById(2131363907);
        TextPaint centre = new TextPaint(year.textPaint);
        // The copied paint is sized to maxTextSize times scaledDensity, so measureText gives the
        // width the centre year needs when drawn at its largest.
        centre.setTextSize(year.maxTextSize * year.getResources().getDisplayMetrics().scaledDensity);
        assertTrue(year.getWidth() >= centre.measureText(String.valueOf(year.getValue())));
        assertTrue("the wheels get all five rows they ask for", ToolBox.showsWhole(year));
        // Keeping the range 1900–2100 and selecting the next year makes the end date one year
        // after today.
        year.setRange(1900, 2100, year.getValue() + 1);
        CardDialog.dialogView.findViewById(R.id.left_text).performClick();
        ToolBox.idle();

        LocalDate today = LocalDate.now();
        // DAYS.between gives 365 or 366 depending on whether a 29 February falls in the year
        // ahead, so the expected text is computed rather than fixed.
        long days = ChronoUnit.DAYS.between(today, today.plusYears(1));
        assertEquals(days + " 天", dialog.rangeDaysText.getText().toString());
        // A span of exactly one year is broken down as 即 1年, and the hint says the start is
        // earlier than the end.
        assertEquals("即 1年", dialog.rangeBreakdownText.getText().toString());
        assertEquals("开始日期 早于 结束日期", dialog.rangeHintText.getText().toString());
    }

    @Test
    public void addsDaysToAPickedDateOnTheSecondTab() {
        DateCalcActivity dialog = ToolBox.open("日期计算");
        dialog.offsetTab.performClick();
        ToolBox.idle();
        assertEquals(android.view.View.VISIBLE, dialog.offsetPage.getVisibility());
        assertEquals(android.view.View.GONE, dialog.rangePage.getVisibility());

        dialog.baseDateView.performClick();
        ToolBox.idle();
        CardDialog.dialogView.findViewById(R.id.left_text).performClick();
        // Typing 10 is enough to update the result; no button is pressed, there is only an idle.
        dialog.offsetInput.setText("10");
        ToolBox.idle();

        LocalDate later = LocalDate.now().plusDays(10);
        // formatDate takes a zero-based month, so getMonthValue() is lowered by 1; for 3 May the
        // call is formatDate(year, 4, 3).
        assertEquals(DateCalcActivity.formatDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth()),
                dialog.offsetDateText.getText().toString());
        assertEquals("距今 10 天后", dialog.offsetRelativeText.getText().toString());
    }

    @Test
    public void theWeekPageTellsWeekdayAndDayOfYearOfThePickedDate() {
        DateCalcActivity dialog = ToolBox.open("日期计算");
        dialog.weekTab.performClick();
        // On the week tab the date is picked through offsetBaseView, which afterwards also
        // displays it.
        dialog.offsetBaseView.performClick();
        ToolBox.idle();
        CardDialog.dialogView.findViewById(R.id.left_text).performClick();

        LocalDate today = LocalDate.now();
        assertEquals(DateCalcActivity.formatDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth()),
                dialog.offsetBaseView.getText().toString());
        // getDayOfWeek() runs from 1 for Monday to 7 for Sunday, so % 7 maps Sunday to 0 and
        // Monday to Saturday to 1 to 6 as the index into WEEK_NAMES.
        assertEquals(DateCalcActivity.WEEK_NAMES[today.getDayOfWeek().getValue() % 7], dialog.infoTextA.getText().toString());
        // The week number is only matched by its pattern, not computed.
        assertTrue(dialog.infoTextB.getText().toString().matches("年内第 \\d+ 周"));
        assertEquals("年内第 " + today.getDayOfYear() + " 天", dialog.infoTextC.getText().toString());
    }

    @Test
    public void eachTabShowsOnlyItsOwnPageAndNoWheels() {
        DateCalcActivity dialog = ToolBox.open("日期计算");
        assertTrue(dialog.startDateView.isShown());
        assertFalse(dialog.baseDateView.isShown());
        // year_picker is absent from the calculator's own view tree; wheels appear only in the
        // picker card.
        assertNull(dialog.findViewById(R.id.year_picker));

        dialog.offsetTab.performClick();
        ToolBox.idle();
        assertFalse(dialog.startDateView.isShown());
        assertTrue(dialog.baseDateView.isShown());
    }

    @Test
    public void lastDayToLastDayTwoMonthsLaterIsTwoWholeMonths() {
        DateCalcActivity dialog = ToolBox.open("日期计算");
        // The first pair sets the start date and the second the end date: month 1 selects
        // startDateView, and any other month selects endDateView.
        for (int[] date : new int[][] {{2025, 1, 31}, {2025, 3, 31}}) {
            (date[1] == 1 ? dialog.startDateView : dialog.endDateView).performClick();
            ToolBox.idle();
            ((WheelPickerView) CardDialog.dialogView.findViewById(2131363907)).setRange(1900, 2100, date[0]);
            ((WheelPickerView) CardDialog.dialogView.findViewById(2131363906)).setRange(1, 12, date[1]);
            ((WheelPickerView) CardDialog.dialogView.findViewById(2131363903)).setRange(1, 31, date[2]);
            // Before this confirm, the three wheels were set to the pair's values within the
            // ranges 1900–2100, 1–12 and 1–31.
            CardDialog.dialogView.findViewById(R.id.left_text).performClick();
            ToolBox.idle();
        }
        // From 31 January to 31 March 2025 is 28 + 31 = 59 days, because February 2025 has 28
        // days; with both ends on a month's last day the breakdown reads 即 2月.
        assertEquals("59 天", dialog.rangeDaysText.getText().toString());
        assertEquals("即 2月", dialog.rangeBreakdownText.getText().toString());
    }
}
