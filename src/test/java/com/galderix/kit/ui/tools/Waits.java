package com.galderix.kit.ui.tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper run, for the tool screens' tests (OkHttp calls answer on other threads). */
final class Waits {
    private Waits() {
    }

    /** The privacy consent the app asks for at its first start, as MainActivity stores it. */
    static void agreePrivacy() {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("privacy_consent", 0)
                .edit().putBoolean("agreed", true).commit();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for at most about 15 seconds. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle(100);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
