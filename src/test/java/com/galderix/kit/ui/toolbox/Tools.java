package com.galderix.kit.ui.toolbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.galderix.kit.ui.tools.DialogFactory;
import com.galderix.kit.ui.tools.ToolBoxActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Opens a tool the way a tap in ToolBoxActivity's list does (ClickDispatcher2 case 9). */
final class Tools {
    private Tools() {
    }

    static ToolBoxActivity toolBox() {
        return Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
    }

    static Dialog open(ToolBoxActivity activity, String toolName) {
        Dialog dialog = ((DialogFactory) activity.toolDialogs.get(toolName)).createDialog();
        activity.toolDialog = dialog;
        activity.currentToolName = toolName;
        dialog.show();
        ToolBoxActivity.styleDialog(dialog);
        idle();
        return dialog;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Lets the main looper run until the condition holds (background threads, OkHttp calls). */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
