/*
 * Base for activities that redirects to MainActivity until privacy is agreed, attaches a status
 * bar tinter and refreshes it on resume and on gaining focus. All four start overloads share one
 * pattern: run the duplicate-launch check, call super inside try, then clear the per-thread guard
 * in finally. The guard keeps nested framework calls from being checked a second time.
 */
package com.galderix.kit.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.galderix.kit.ui.MainActivity;
import com.galderix.kit.ui.WebViewActivity;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;

/**
 * 攔截 800ms 內重複啟動同一個 Activity 的基類
 */
public abstract class BaseActivity extends AppCompatActivity {

    public static final int NONE = 0;

    public ActivityStatusBarTinter activityHelper;
    /**
     * This per-thread flag is true only between a passed check and its finally block. remove()
     * makes the next get() return the initial false.
     */
    public final ThreadLocal<Boolean> guard = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    public String lastClassName;
    public long lastLaunchTime = 0;

    public BaseActivity() {
    }

    public final void clearGuard() {
        guard.remove();
    }

    public final boolean isDuplicateLaunch(final Intent intent) {
        // The framework's startActivity overloads end up calling the overridden
        // startActivityForResult. Without this early return, that inner call would see the same
        // class within 800 ms and block the launch that was just allowed.
        if (guard.get()) {
            return false;
        }

        // Intents without an explicit component skip the timing check but still set the guard.
        if (intent != null && intent.getComponent() != null) {
            final String className = intent.getComponent().getClassName();
            final long now = SystemClock.elapsedRealtime();
            // Suppose class X is allowed at 1000 ms. A second request at 1500 ms is blocked
            // because 500 < 800. Blocked calls leave the stored time unchanged, so a request at
            // 1900 ms passes.
            if (className.equals(lastClassName) && (now - lastLaunchTime < 800L)) {
                return true; // 攔截這次重複啟動
            }
            lastClassName = className;
            lastLaunchTime = now;
        }
        guard.set(true);
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!AppUtils.isPrivacyAgreed(this)) {
            // MainActivity and WebViewActivity open even without agreement. Any other activity
            // starts MainActivity with clear-top and finishes itself.
            if (!(this instanceof MainActivity) && !(this instanceof WebViewActivity)) {
                final Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                this.finish();
                // Returning here leaves activityHelper null, which onDestroy tolerates.
                return;
            }
        }

        this.activityHelper = ActivityStatusBarTinter.forActivity(this);
    }

    @Override
    public void onDestroy() {
        if (activityHelper != null) {
            activityHelper.detach();
            activityHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityStatusBarTinter.refresh(this);
    }

    @Override
    public final void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            ActivityStatusBarTinter.refresh(this);
        }
    }

    @Override
    public final void startActivity(final Intent intent) {
        if (isDuplicateLaunch(intent)) {
            return;
        }
        try {
            super.startActivity(intent);
        } finally {
            clearGuard();
        }
    }

    @Override
    public final void startActivity(final Intent intent, final Bundle options) {
        if (isDuplicateLaunch(intent)) {
            return;
        }
        try {
            super.startActivity(intent, options);
        } finally {
            clearGuard();
        }
    }

    @Override
    public final void startActivityForResult(final Intent intent, final int requestCode) {
        if (isDuplicateLaunch(intent)) {
            return;
        }
        try {
            super.startActivityForResult(intent, requestCode);
        } finally {
            clearGuard();
        }
    }

    @Override
    public final void startActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        if (isDuplicateLaunch(intent)) {
            return;
        }
        try {
            super.startActivityForResult(intent, requestCode, options);
        } finally {
            clearGuard();
        }
    }
}
