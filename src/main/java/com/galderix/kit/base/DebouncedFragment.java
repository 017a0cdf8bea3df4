/*
 * Fragment base that drops explicit-intent launches while a launch is marked in progress, or when
 * the same class started less than 800 ms earlier. Only the three-argument start overloads are
 * overridden. A handler posts resetRunnable 500 ms after each resume, replacing any pending post,
 * and removes it when the view is destroyed.
 */
package com.galderix.kit.base;


import androidx.fragment.app.Fragment;

import app.dispatch.DispatchRunnable;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;


/** Fragment 版啟動去重基類 */
public class DebouncedFragment extends Fragment {
    public boolean launching = false;
    public String lastClassName;
    public long lastLaunchTime = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DispatchRunnable resetRunnable = new DispatchRunnable(this, 17);

    public final boolean isDuplicateLaunch(final Intent intent) {
        // Intents without a component are never blocked and never set launching.
        if (intent == null || intent.getComponent() == null) return false;
        // Once launching is true, every explicit launch is rejected until something clears it.
        // Within this class, only a RuntimeException from super clears it.
        if (launching) return true;

        final String className = intent.getComponent().getClassName();
        final long now = SystemClock.elapsedRealtime();
        if (className.equals(lastClassName) && (now - lastLaunchTime < 800L)) {
            return true; // 攔截重複
        }
        lastClassName = className;
        lastLaunchTime = now;
        launching = true;
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(resetRunnable);
        handler.postDelayed(resetRunnable, 500);
    }

    @Override
    public final void onDestroyView() {
        handler.removeCallbacks(resetRunnable);
        super.onDestroyView();
    }

    @Override
    public final void startActivity(final Intent intent, final Bundle options) {
        if (isDuplicateLaunch(intent)) return;
        try {
            super.startActivity(intent, options);
        } catch (RuntimeException e) {
            // 萬一系統拒絕，解除 guard，避免卡死重試
            launching = false;
            throw e;
        }
    }

    @Override
    public final void startActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        if (isDuplicateLaunch(intent)) return;
        try {
            super.startActivityForResult(intent, requestCode, options);
        } catch (RuntimeException e) {
            launching = false;
            throw e;
        }
    }
}
