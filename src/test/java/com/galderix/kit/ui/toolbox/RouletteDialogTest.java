package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galderix.kit.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import common.CardDialog;

/** 随机转盘. */
@RunWith(RobolectricTestRunner.class)
public class RouletteDialogTest {

    @Test
    public void editedOptionsAreSpunAndOneIsShown() {
        RouletteDialog dialog = ToolBox.open("随机转盘");
        tap(dialog.resetCard);
        ToolBox.idle();
        EditText input = CardDialog.dialogView.findViewById(R.id.dialog_input);
        assertEquals("吃火锅 看电影 去运动 宅家里 逛街 去K歌", input.getText().toString());
        input.setText("独苗");
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        assertEquals("至少需要 2 个有效选项", ShadowToast.getTextOfLatestToast());
        input.setText(" 面条  米饭 饺子 ");
        CardDialog.dialogView.findViewById(R.id.card_open_profile_4f0).performClick();
        ToolBox.idle();
        assertEquals(Arrays.asList("面条", "米饭", "饺子"), dialog.items);
        assertEquals("-", dialog.resultText.getText().toString());

        tap(dialog.spinCard);
        assertEquals("转动中…", dialog.resultText.getText().toString());
        ToolBox.idleFor(4500);
        String picked = dialog.resultText.getText().toString();
        assertTrue(picked, dialog.items.contains(picked));
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
