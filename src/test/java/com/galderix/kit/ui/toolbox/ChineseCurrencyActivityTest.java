package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 数字转上下标. */
@RunWith(RobolectricTestRunner.class)
public class ChineseCurrencyActivityTest {

    @Test
    public void writesTheTextAsSuperscriptAndSubscript() {
        ChineseCurrencyActivity dialog = ToolBox.open("数字转上下标");
        android.view.View bg = dialog.findViewById(com.galderix.kit.R.id.root);   // the painted gradient behind all
        assertEquals(0, ((android.view.ViewGroup) bg.getParent()).indexOfChild(bg));
        assertTrue(bg.getHeight() >= dialog.resultPanel.getBottom() && dialog.digitOutput.getParent() == dialog.resultPanel);
        dialog.amountInput.setText("x2+(n-1)=H2O");
        assertEquals("x²⁺⁽ⁿ⁻¹⁾⁼H²O", dialog.chineseOutput.getText().toString());
        assertEquals("ₓ₂₊₍ₙ₋₁₎₌H₂O", dialog.digitOutput.getText().toString());
    }
}
