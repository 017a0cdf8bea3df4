package com.galderix.kit.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;

import app.screens.SettingActivityBinding;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings hub: minors mode, account security, notifications, privacy, custom launch image, cache,
 * help and feedback, about, update check and logout. Each row is a {@link SettingClickListener}.
 */
public class SettingActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    public SettingActivityBinding binding;
    // True while the cache is being cleared.
    public boolean busy;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_setting, null, false);
        binding = new SettingActivityBinding(root);
        setContentView(root);
        AppUtils.setupStatusBar(this);

        binding.minorsModeRow.setOnClickListener(new SettingClickListener(this, 0));
        binding.helpRow.setOnClickListener(new SettingClickListener(this, 1));
        binding.logoutRow.setOnClickListener(new SettingClickListener(this, 2));
        binding.backButton.setOnClickListener(new SettingClickListener(this, 3));
        binding.clearCacheRow.setOnClickListener(new SettingClickListener(this, 4));
        binding.accountSecurityRow.setOnClickListener(new SettingClickListener(this, 5));
        binding.notificationRow.setOnClickListener(new SettingClickListener(this, 6));
        binding.privacyRow.setOnClickListener(new SettingClickListener(this, 7));
        binding.aboutRow.setOnClickListener(new SettingClickListener(this, 8));
        binding.updateRow.setOnClickListener(new SettingClickListener(this, 9));
        binding.splashCard.setOnClickListener(new SettingClickListener(this, 10));
        binding.splashCard.setTransitionName("splash_card_transition");

        // "计算中..." first, then the size computed off the main thread.
        mainHandler.post(new CacheClearTask(this, 0));
        executor.execute(new CacheClearTask(this, 4));
    }

    @Override
    public void onDestroy() {
        // A clear still running hands its size recount to the executor afterwards, so the
        // executor is kept until it ends.
        if (!busy) {
            ((ExecutorService) executor).shutdown();
        }
        super.onDestroy();
    }

    // Total size in bytes of a file or of everything under a directory.
    public static long computeSize(File file) {
        if (file == null || !file.exists()) return 0L;
        if (file.isFile()) return file.length();
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += computeSize(child);
            }
        }
        return size;
    }

    public static void deleteRecursively(File file) {
        if (file == null) return;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }
}
