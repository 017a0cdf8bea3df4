/*
 * Checks the number-to-Chinese tool. A typed decimal is written in lowercase numerals, in capital
 * numerals and as a yuan amount, and input that is not a number only raises a toast. The static
 * toChineseNumber and integerToChinese helpers are also called directly with a digit table.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.math.BigDecimal;
import java.math.BigInteger;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChineseNumeralActivityTest {

    @Test
    public void writesTheNumberInChineseAndAsAnAmountAndRefusesNonNumbers() {
        ChineseNumeralActivity dialog = ToolBox.open("数字转中文");
        EditText input = dialog.findViewById(R.id.amount_input);
        input.setText("100200305.07");
        ToolBox.idle();
        // Zeros between digit groups collapse into one 零, so 100200305 reads 一亿零二十万零三百零五. The
        // fraction is read digit by digit after 点.
        assertEquals("一亿零二十万零三百零五点零七", ToolBox.text(dialog, R.id.numeral_output));
        assertEquals("壹亿零贰拾万零叁佰零伍点零柒", ToolBox.text(dialog, R.id.currency_output));
        // As an amount, the two decimals become 角 and 分; with 0 角 the ending reads 零柒分.
        assertEquals("壹亿零贰拾万零叁佰零伍元零柒分", ToolBox.text(dialog, R.id.summary));

        input.setText("15");
        ToolBox.idle();
        // A whole amount ends with 元整.
        assertEquals("壹拾伍元整", ToolBox.text(dialog, R.id.summary));

        input.setText("1e");
        ToolBox.idle();
        // 1e is not a valid number, so only the toast is checked.
        assertEquals("请输入有效数字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void capitalsTakeTheirOwnPlaceUnitsAndOnlyALeadingTenDropsItsOne() {
        assertEquals("壹佰贰拾叁万肆仟伍佰陆拾柒点捌玖",
                ChineseNumeralActivity.toChineseNumber(new BigDecimal("1234567.89"), ChineseNumeralActivity.DIGITS_CAPITAL));
        // 10010 keeps 一十 after 零, while 100010 starts with a bare 十, as does 15 (十五): only a
        // leading ten drops its 一.
        assertEquals("一万零一十", ChineseNumeralActivity.integerToChinese(BigInteger.valueOf(10010), ChineseNumeralActivity.DIGITS_LOWER));
        assertEquals("十万零一十", ChineseNumeralActivity.integerToChinese(BigInteger.valueOf(100010), ChineseNumeralActivity.DIGITS_LOWER));
        assertEquals("十五", ChineseNumeralActivity.integerToChinese(BigInteger.valueOf(15), ChineseNumeralActivity.DIGITS_LOWER));
    }
}
