/*
 * Drives the translator mode against a backend started inside the test and stopped after it.
 * Tapping the container with no text toasts. Chinese input comes back as English, and English
 * input comes back as Chinese with the target label switched to 中文. In this mode the dialog's
 * generic fields take other roles: tagList is the input, actionView the result, container the
 * translate trigger, and pickButton opens a dropdown held by sourcePicker.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galderix.kit.ui.tools.ToolBoxActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** The translator: ExifEditDialog in mode 0. */
@RunWith(RobolectricTestRunner.class)
public class ExifEditDialogTranslateTest {

    @After
    public void stopBackend() {
        BackendServer.stop();
    }

    @Test
    public void textIsTranslatedAndEnglishSourceSwitchesTheTargetToChinese() throws Exception {
        BackendServer.start();
        ToolBoxActivity toolBox = Tools.toolBox();
        ExifEditDialog dialog = (ExifEditDialog) Tools.open(toolBox, "翻译");
        TextView result = (TextView) dialog.actionView;

        // The container acts as the translate button; with an empty input it only prompts.
        tap(dialog.container);
        assertEquals("请输入要翻译的文字", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.tagList).setText("你好");
        tap(dialog.container);
        // The translation arrives asynchronously, so the result text is polled until it reads
        // hello.
        assertTrue(Tools.waitFor(() -> "hello".equals(result.getText().toString())));

        ((EditText) dialog.tagList).setText("thank you");
        tap(dialog.container);
        assertTrue(Tools.waitFor(() -> "谢谢".equals(result.getText().toString())));
        // English source text makes the target label switch to 中文.
        assertEquals("中文", dialog.targetLabel.getText().toString());
        tap(dialog.pickButton);
        ToolBox.idle();
        // A non-null popupLayout shows that the dropdown was built on the tap.
        assertNotNull(((DropdownPopupHelper) dialog.sourcePicker).popupLayout);
    }

    /** Taps a control as a user can: it must be shown with a size. */
}
