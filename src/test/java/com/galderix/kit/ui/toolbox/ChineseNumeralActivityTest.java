package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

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
        assertEquals("一亿零二十万零三百零五点零七", ToolBox.text(dialog, R.id.numeral_output));
        assertEquals("壹亿零贰十万零叁百零伍点零柒", ToolBox.text(dialog, R.id.currency_output));
        assertEquals("壹亿零贰十万零叁百零伍元零柒分", ToolBox.text(dialog, R.id.summary));

        input.setText("1e");
        ToolBox.idle();
        assertEquals("请输入有效数字", ShadowToast.getTextOfLatestToast());
    }
}
