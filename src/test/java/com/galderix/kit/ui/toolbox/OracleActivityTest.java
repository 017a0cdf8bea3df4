package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OracleActivityTest {

    @Test
    public void answersAQuestionAndAsksForOneFirst() {
        OracleActivity dialog = ToolBox.open("问命运");
        assertEquals(Color.WHITE, ((TextView) dialog.askButton).getCurrentTextColor());   // on its blue gradient
        assertEquals(0, ((ViewGroup) dialog.rootLayout.getParent()).indexOfChild(dialog.rootLayout));   // painted page gradient behind all
        assertTrue(dialog.rootLayout.getHeight() >= dialog.hintText.getBottom());
        assertEquals(Color.WHITE, dialog.hintText.getCurrentTextColor());
        assertEquals(View.GONE, dialog.resultPanel.getVisibility());   // the answer oval shows after asking
        tap(dialog.askButton);
        assertEquals("请先输入你的问题", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.questionInput).setText("明天会下雨吗");
        tap(dialog.askButton);
        ToolBox.idleFor(1000);
        assertEquals(View.VISIBLE, dialog.resultPanel.getVisibility());
        String advice = dialog.adviceText.getText().toString();
        String kind = null;
        for (String[] answer : OracleActivity.ANSWERS) if (answer[0].equals(advice)) kind = answer[1];
        assertTrue(advice, kind != null);
        String title = kind.equals("positive") ? "是" : kind.equals("negative") ? "否" : kind.equals("wisdom") ? "悟" : "?";
        assertEquals(title, dialog.answerText.getText().toString());
        assertEquals(dialog.resultView.getParent(), dialog.answerText.getParent());   // drawn on the oval
        assertEquals(dialog.resultPanel, dialog.adviceText.getParent());

        // The same question gets the same answer all day.
        tap(dialog.askButton);
        assertEquals(advice, dialog.adviceText.getText().toString());
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
