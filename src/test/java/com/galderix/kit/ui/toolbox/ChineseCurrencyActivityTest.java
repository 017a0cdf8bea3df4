/*
 * Checks the superscript/subscript converter. Text typed into amountInput is rewritten as
 * superscript in chineseOutput and as subscript in digitOutput. Each output has its own copy
 * button that puts its text on the clipboard. The background view sits first among its siblings
 * and reaches past the empty panel.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.galderix.kit.ui.Screens;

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
        // Index 0 in its parent means the background is drawn before, and so behind, every
        // sibling.
        assertEquals(0, ((android.view.ViewGroup) bg.getParent()).indexOfChild(bg));
        dialog.amountInput.setText("x2+(n-1)=H2O");
        ToolBox.idle();
        // The background must reach at least the bottom of the empty panel while the subscript
        // output is visible.
        assertTrue(bg.getHeight() >= dialog.emptyPanel.getBottom() && dialog.digitOutput.isShown());
        // Characters with a superscript form are mapped, e.g. 2→², +→⁺, n→ⁿ, while H and O stay as
        // typed.
        assertEquals("x²⁺⁽ⁿ⁻¹⁾⁼H²O", dialog.chineseOutput.getText().toString());
        assertEquals("ₓ₂₊₍ₙ₋₁₎₌H₂O", dialog.digitOutput.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        Screens.tap(dialog.findViewById(com.galderix.kit.R.id.copy_chinese));
        assertEquals("x²⁺⁽ⁿ⁻¹⁾⁼H²O", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The second copy replaces the first on the clipboard, so item 0 is checked after each
        // tap.
        Screens.tap(dialog.findViewById(com.galderix.kit.R.id.copy_digits));
        assertEquals("ₓ₂₊₍ₙ₋₁₎₌H₂O", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
