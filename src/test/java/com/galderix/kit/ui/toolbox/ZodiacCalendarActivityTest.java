/*
 * Checks the 年龄计算 tool. A tap on the title opens a date sheet with year, month and day wheels.
 * Confirming a birth day puts the date and weekday in the title, and fills the rows with age in
 * years, months and days, the weekday, the star sign and the Chinese zodiac animal. The expected
 * ages are worked out with java.time against today, so the checks hold on whatever day the test
 * runs.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextPaint;

import com.galderix.kit.R;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.ui.common.SheetDialog;

@RunWith(RobolectricTestRunner.class)
public class ZodiacCalendarActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp")
    public void pickedBirthDateGivesAgeWeekdaySignAndZodiac() {
        ZodiacCalendarActivity dialog = ToolBox.open("年龄计算");
        // The result rows stay hidden until a date is confirmed.
        org.junit.Assert.assertFalse(dialog.signText.isShown());   // the result rows show after a pick
        com.galderix.kit.ui.Screens.tap(dialog.titleText);
        ToolBox.idle();
        SheetDialog picker = (SheetDialog) ShadowDialog.getLatestDialog();
        // The year wheel is wide enough for its centre year as drawn.
        WheelPickerView year = (WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateYear);
        // Copies the wheel's paint and sets it to the largest text size, scaled from sp to pixels,
        // to measure the year as the centre row draws it.
        TextPaint centre = new TextPaint(year.textPaint);
        centre.setTextSize(year.maxTextSize * year.getResources().getDisplayMetrics().scaledDensity);
        assertTrue(year.getWidth() >= centre.measureText(String.valueOf(year.getValue())));
        // The three wheels are set directly to the birth date used below, and then the sheet's
        // confirm is clicked.
        year.setRange(1900, 2100, 2000);
        ((WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateMonth)).setRange(1, 12, 8);
        ((WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateDay)).setRange(1, 31, 8);
        picker.confirmText.performClick();
        ToolBox.idle();

        LocalDate birth = LocalDate.of(2000, 8, 8);
        LocalDate today = LocalDate.now();
        assertEquals("2000年08月08日 周二", dialog.titleText.getText().toString());
        assertEquals(Period.between(birth, today).getYears() + " 周岁", dialog.yearText.getText().toString());
        assertEquals(ChronoUnit.MONTHS.between(birth, today) + " 个月", dialog.monthText.getText().toString());
        assertEquals(ChronoUnit.DAYS.between(birth, today) + " 天", dialog.dayText.getText().toString());
        assertEquals("周二", dialog.weekdayText.getText().toString());
        // The picked day falls in 狮子座, and its year is a 龙 year.
        assertEquals("狮子座", dialog.signText.getText().toString());
        assertEquals("龙", dialog.zodiacText.getText().toString());
        // signText sits in an inner layout inside signRow, and its caption 星座 shares that same
        // inner layout.
        assertEquals(dialog.signRow, ((android.view.View) dialog.signText.getParent()).getParent());
        assertEquals(dialog.signText.getParent(), com.galderix.kit.ui.Screens.find(dialog.getWindow().getDecorView(), "星座").getParent());
    }
}
