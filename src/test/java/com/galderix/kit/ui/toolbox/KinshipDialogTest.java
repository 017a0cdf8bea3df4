package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KinshipDialogTest {

    @Test
    public void buildsTheChainNamesTheRelativeAndUndoes() {
        KinshipDialog dialog = ToolBox.open("亲戚称呼换算");
        dialog.findViewById(R.id.btn_father).performClick();
        dialog.findViewById(R.id.btn_elder_brother).performClick();
        dialog.findViewById(R.id.btn_son).performClick();
        ToolBox.idle();
        assertEquals("我的爸爸的哥哥的儿子", ToolBox.text(dialog, R.id.kinship_text));
        assertEquals("堂哥/堂弟", ToolBox.text(dialog, R.id.result_text));

        dialog.findViewById(R.id.btn_undo).performClick();
        ToolBox.idle();
        assertEquals("我的爸爸的哥哥", ToolBox.text(dialog, R.id.kinship_text));
        assertEquals("伯父", ToolBox.text(dialog, R.id.result_text));
    }
}
