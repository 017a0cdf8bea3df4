/*
 * Opens three converter tools that share UnitConverterActivity and its keypad, taps keys, and
 * checks what the dialog shows. ToolBox.texts reads every visible text view in order and joins
 * them with newlines. A contains check across several lines, such as unit name, symbol and value,
 * therefore holds only when those views sit next to each other in that order.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertTrue;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UnitConverterActivityTest {

    @Test
    public void radixConverterShowsTheTypedNumberInEveryBase() {
        UnitConverterActivity dialog = ToolBox.open("进制转换");
        // The keys 2, 5, 5 enter 255, which is 11111111 in binary, 377 in octal and FF in hex.
        dialog.findViewById(R.id.key_digit_2).performClick();
        dialog.findViewById(R.id.key_digit_5).performClick();
        dialog.findViewById(R.id.key_digit_5).performClick();
        ToolBox.idle();
        String shown = ToolBox.texts(dialog);
        assertTrue(shown, shown.contains("11111111"));
        assertTrue(shown, shown.contains("377"));
        assertTrue(shown, shown.contains("FF"));
    }

    @Test
    public void currencyConverterUsesTheBuiltInRates() {
        UnitConverterActivity dialog = ToolBox.open("汇率转换");
        dialog.findViewById(R.id.key_digit_1).performClick();
        // key00 adds two zeros, so the input becomes 100.
        dialog.findViewById(R.id.key00).performClick();
        ToolBox.idle();
        String shown = ToolBox.texts(dialog);
        assertTrue(shown, shown.contains("汇率为内置静态参考汇率"));
        assertTrue(shown, shown.contains("14.04494382"));   // 100 CNY in USD at 7.12
        assertTrue(shown, shown.contains("2127.659574"));   // in JPY at 0.047
    }

    @Test
    public void theKeypadAddsAndConvertsTheResult() {
        UnitConverterActivity dialog = ToolBox.open("全能单位换算");
        // 12 + 3 = 15, read as kilometres, which is 150 hectometres and 15000 metres.
        for (int key : new int[]{R.id.key_digit_1, R.id.key_digit_2, R.id.key_plus, R.id.key_digit_3, R.id.key_equals}) {
            dialog.findViewById(key).performClick();
        }
        ToolBox.idle();
        String shown = ToolBox.texts(dialog);
        assertTrue(shown, shown.contains("千米\nkm\n15\n百米\nhm\n150\n"));
        assertTrue(shown, shown.contains("米\nm\n15000"));
        // The arrow image must have a drawable set.
        assertTrue(((android.widget.ImageView) dialog.findViewById(R.id.iv_arrow)).getDrawable() != null);
        // The row's unit opens the unit picker.
        Screens.tap(((android.view.ViewGroup) dialog.findViewById(R.id.list_unit_values)).getChildAt(0).findViewById(R.id.btnAction));
        ToolBox.idle();
        // The unit picker lists each unit by its name with its symbol in brackets.
        assertTrue(ToolBox.texts(dialog).contains("千米 (km)"));
    }

    @Test
    public void aResultAboveTenBillionKeepsItsExponent() {
        UnitConverterActivity dialog = ToolBox.open("全能单位换算");
        for (int key : new int[]{R.id.key_digit_1, R.id.key_digit_5, R.id.key00, R.id.key00, R.id.key00}) {
            Screens.tap(dialog.findViewById(key));
        }
        ToolBox.idle();
        String shown = ToolBox.texts(dialog);
        // A large result keeps the exponent form 1.5e+10 instead of being written out in full.
        assertTrue(shown, shown.contains("米\nm\n1.5e+10"));
    }

}
