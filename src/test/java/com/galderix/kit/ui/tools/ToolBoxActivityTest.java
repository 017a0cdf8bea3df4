/*
 * Checks that clicking the 抛硬币 chip in ToolBoxActivity shows a CounterActivity dialog and stores
 * it as the activity's toolDialog. The two static helpers, which SleepActivityTest also uses, work
 * as a pair. One finds a view by its visible text, and the other climbs from it to the ancestor
 * that actually handles clicks, since the text view itself may have no listener.
 */
package com.galderix.kit.ui.tools;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderix.kit.ui.toolbox.CounterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The tool launcher: a tool's chip in its category card opens that tool's dialog. */
@RunWith(RobolectricTestRunner.class)
public class ToolBoxActivityTest {

    /**
     * Depth-first, pre-order search that returns the first TextView whose text equals the string,
     * or null. contentEquals compares CharSequence content, so styled text still matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Climbs parents until a view has a click listener. It returns the start view if that view has
     * one itself, and null for a null start or when the chain reaches a parent that is not a View.
     */
    static View clickable(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    @Test
    public void aToolChipOpensItsDialog() {
        Waits.agreePrivacy();
        ToolBoxActivity activity = Robolectric.buildActivity(ToolBoxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ToolBoxActivity.class)).setup().get();
        // Lets 100 ms of main-looper time pass, so work posted during setup has run before the
        // search.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        View chip = clickable(findText(activity.getWindow().getDecorView(), "抛硬币"));
        assertNotNull("the coin tool's chip is listed", chip);
        chip.performClick();
        // idle() runs the tasks the click queued, so the dialog is already shown when ShadowDialog
        // is asked for the latest one.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CounterActivity);
        assertTrue(dialog.isShowing());
        // Same instance, not just same type: the activity must keep the dialog it opened in
        // toolDialog.
        assertSame(dialog, activity.toolDialog);
    }
}
