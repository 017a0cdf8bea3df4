// Moved out of src/main/java/app/dispatch/DispatchRunnable.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 96-99
            case 0: refreshEndIcon(); break;
            case 1: syncDropdownPopupState(); break;
            case 2: requestEditTextLayout(); break;
            case 3: recreateActivity(); break;
// --- first-commit lines 109-112
            case 13: dispatchPauseAndStop(); break;
            case 14: runPendingRunnable(); break;
            case 15: runActivityTask(); break;
            case 16: runAuthTask(); break;
// --- first-commit lines 126-198
        }
    }

    private void refreshEndIcon() {
        ((D6.f_2) target).t(true);
    }

    private void syncDropdownPopupState() {
        D6.n_2 delegate = (D6.n_2) target;
        boolean isShowing = delegate.h.isPopupShowing();
        delegate.t(isShowing);
        delegate.m = isShowing;
    }

    private void requestEditTextLayout() {
        ((TextInputLayout) target).d.requestLayout();
    }

    private void recreateActivity() {
        Activity activity = (Activity) target;
        // A finishing activity is never recreated.
        if (activity.isFinishing()) {
            return;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 28) {
            activity.recreate();
            return;
        }
        // API 28 以下通过 ActivityThread 反射重建，失败时退回 recreate()
        boolean recreated = false;
        // Only on API 26 and 27 is the reflected relaunch method required. Other versions below 28
        // only need one of E.j.e or E.j.d to be non-null.
        boolean needsRelaunchCall = sdk == 26 || sdk == 27;
        Method relaunchMethod = E.j.f;
        if ((!needsRelaunchCall || relaunchMethod != null) && (E.j.e != null || E.j.d != null)) {
            try {
                Object token = E.j.c.get(activity);
                if (token != null) {
                    Object activityThread = E.j.b.get(activity);
                    if (activityThread != null) {
                        Application application = activity.getApplication();
                        E.i callbacks = new E.i(activity);
                        // The callbacks are registered before the relaunch. The second E.h_2 post
                        // sits in finally, so it is queued even when invoke throws.
                        application.registerActivityLifecycleCallbacks(callbacks);
                        Handler mainHandler = E.j.g;
                        mainHandler.post(new E.h_2(callbacks, token, 0));
                        try {
                            if (needsRelaunchCall) {
                                // These nine arguments must match the reflected method's
                                // parameters. A mismatch throws, and the catch below falls back to
                                // a plain recreate().
                                relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false);
                            } else {
                                activity.recreate();
                            }
                        } finally {
                            mainHandler.post(new E.h_2(1, application, callbacks, false));
                        }
                        recreated = true;
                    }
                }
            } catch (Throwable ignored) {
                // Any failure here, including a null relaunch result path, leaves recreated false
                // so the fallback below runs.
                recreated = false;
            }
        }
        // This also covers a null token, a null activityThread, or preconditions that were not
        // met.
        if (!recreated) {
            activity.recreate();
// --- first-commit lines 247-312
    private void loadEmojiFont() {
        Y.p_2 loader = (Y.p_2) target;
        // If h is already null when the load starts, nothing is loaded and a() is not called.
        synchronized (loader.d) {
            if (loader.h == null) {
                return;
            }
        }
        // 按字体请求结果构建 emoji 元数据并回调，任何异常都作为加载失败回调
        Throwable error;
        try {
            M.g_2 font = loader.c();
            int resultCode = font.e;
            if (resultCode == 2) {
                synchronized (loader.d) {
                }
            }
            // Any non-zero result code, including 2, is turned into a failure reported through F.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            I7.h_2 metadataRepo;
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Typeface typeface = H.j.a.p(loader.a, new M.g_2[]{font}, 0);
                MappedByteBuffer buffer = J8.l_2.F(loader.a, font.a);
                // A missing buffer or a missing typeface is a failure, even if the other one
                // loaded.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    Z.b_2 metadataList = B5.a_2.w(buffer);
                    metadataRepo = new I7.h_2(typeface, metadataList);
                } finally {
                    Trace.endSection();
                }
            } finally {
                // The nested finally blocks end the inner trace section first and then the outer
                // one, so the sections stay balanced even when an exception is thrown.
                Trace.endSection();
            }
            // The callback is read again under the lock because h may have been cleared since the
            // first check. If it is null, the result is dropped.
            synchronized (loader.d) {
                t5.n_2 callback = loader.h;
                if (callback != null) {
                    callback.G(metadataRepo);
                }
            }
            // loader.a() runs exactly once on both the success path and the failure path.
            loader.a();
            return;
        } catch (Throwable e) {
            error = e;
        }
        synchronized (loader.d) {
            t5.n_2 callback = loader.h;
            if (callback != null) {
                callback.F(error);
            }
        }
        loader.a();
    }

// --- first-commit lines 393-427
    private void dispatchPauseAndStop() {
        androidx.lifecycle.F_2 lifecycleRegistry = (androidx.lifecycle.F_2) target;
        int counter = lifecycleRegistry.b;
        androidx.lifecycle.u_2 lifecycle = lifecycleRegistry.f;
        // ON_PAUSE is sent only when b is zero, and it sets c. ON_STOP also needs a to be zero and
        // c to be set, either here or on an earlier run. It then marks d.
        if (counter == 0) {
            lifecycleRegistry.c = true;
            lifecycle.e(androidx.lifecycle.l_2.ON_PAUSE);
        }
        if (lifecycleRegistry.a == 0 && lifecycleRegistry.c) {
            lifecycle.e(androidx.lifecycle.l_2.ON_STOP);
            lifecycleRegistry.d = true;
        }
    }

    private void runPendingRunnable() {
        b.k_2 activityBackgroundPauser = (b.k_2) target;
        Runnable pendingConfigurationChangingRunnable = activityBackgroundPauser.b;
        if (pendingConfigurationChangingRunnable != null) {
            pendingConfigurationChangingRunnable.run();
            // The runnable is cleared only after it returns, so a successful run happens at most
            // once. If it throws, it stays pending.
            activityBackgroundPauser.b = null;
        }
    }

    private void runActivityTask() {
        b.p_2.a((b.p_2) target);
    }

    private void runAuthTask() {
        com.cmic.gen.sdk.auth.d_2.c((com.cmic.gen.sdk.auth.d_2) target);
    }

