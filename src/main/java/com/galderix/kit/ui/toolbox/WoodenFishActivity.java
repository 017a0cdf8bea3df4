/*
 * Runs a tap-counter screen. Clicks on fishView go to ColorPreviewClickListener mode 26. tapFish
 * raises the merit count, plays the loaded sound, gives a short vibration, and animates a floating
 * label and a bounce of the fish image. The SoundPool follows the lifecycle: ensureSoundPool
 * builds it in onCreate and onStart when it is absent, and onStop releases and nulls it, so taps
 * after a restart use a fresh pool. onStop also clears isPlaying and removes stopRunnable from
 * mainHandler.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.CheckBoxCapsule;
import base.BaseActivity;
import app.color.FontLoader;
import app.dispatch.ActionListener;
import handlers.ColorPreviewClickListener;

public final class WoodenFishActivity extends BaseActivity {
    public TextView labelText;
    public TextView meritText;
    public RelativeLayout rootLayout;
    public CheckBoxCapsule soundToggle;
    public SoundPool soundPool;
    public Slider volumeSlider;
    /**
     * Incremented once per tapFish call and shown as 功德 N; nothing in this class resets it.
     */
    public int merit = 0;
    public int MAX_MERIT = 1000;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public int soundId = 0;
    public boolean isPlaying = false;
    public final ViewTaskRunnable stopRunnable = new ViewTaskRunnable(this, 7);
    public ImageView fishImage;
    public View fishView;

    public WoodenFishActivity(Context context) {
        super(context);
    }

    public final void tapFish() {
        this.merit++;
        this.meritText.setText("功德 " + this.merit);
        SoundPool soundPool = this.soundPool;
        // soundId stays 0 if loading the asset threw, and then the tap is silent. A pool released
        // in onStop is rebuilt in onStart.
        if (soundPool != null && this.soundId != 0) {
            soundPool.play(this.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        }
        // Vibration is best-effort: a missing vibrator skips it, and any exception from vibrate is
        // ignored. Below API 26 a fixed 50 ms pulse is used.
        Vibrator vibrator = (Vibrator) getContext().getSystemService("vibrator");
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(ApiCompat.vibrateShort());
                } else {
                    vibrator.vibrate(50L);
                }
            } catch (Exception e) {
            }
        }
        View view = this.fishView;
        if (view != null) {
            // Floating "+1" label that drifts up and fades out
            ViewGroup viewGroup = (ViewGroup) view;
            TextView tv = new TextView(getContext());
            tv.setText("功德+1");
            tv.setTextColor(-1);
            tv.setTextSize(20.0f);
            Typeface custom = FontLoader.loadFont(getContext(), 2131296256);
            if (custom != null) {
                tv.setTypeface(custom, 1);
            } else {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
            tv.setAlpha(1.0f);
            tv.setShadowLayer(8.0f, 0.0f, 0.0f, 1711276032);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            // 49 is Gravity.TOP | CENTER_HORIZONTAL, so the label starts centred at the top, 50 dp
            // down.
            lp.gravity = 49;
            lp.topMargin = AppUtils.dpToPx(getContext(), 50.0f);
            viewGroup.addView(tv, lp);
            // Random horizontal offset in [-40, 40) pixels. The label then grows from 0.6 to full
            // scale while rising 60 dp and fading out over 800 ms, and ActionRunnable mode 17 gets
            // the label when the animation ends.
            tv.setTranslationX((float) ((Math.random() * 80.0d) - 40.0d));
            tv.setScaleX(0.6f);
            tv.setScaleY(0.6f);
            tv.animate().translationY(-AppUtils.dpToPx(getContext(), 60.0f)).alpha(0.0f).scaleX(1.0f).scaleY(1.0f).setDuration(800L).setInterpolator(new AccelerateInterpolator()).withEndAction(new ActionRunnable(tv, 17)).start();
        }
        View iv = this.fishImage;
        if (iv != null) {
            // Grows the image to 1.1 over 100 ms; SquareLayoutRunnable mode 1 receives the
            // activity when that finishes.
            iv.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100L).withEndAction(new SquareLayoutRunnable(this, 1)).start();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558603);
        this.meritText = (TextView) findViewById(2131363619);
        this.fishView = findViewById(2131362691);
        this.fishImage = (ImageView) findViewById(2131362690);
        this.volumeSlider = (Slider) findViewById(2131363219);
        this.labelText = (TextView) findViewById(2131363670);
        this.soundToggle = (CheckBoxCapsule) findViewById(2131362168);
        this.rootLayout = (RelativeLayout) findViewById(2131363477);
        if (this.fishView != null) {
            this.fishView.setOnClickListener(new ColorPreviewClickListener(this, 26));
            // Posted instead of run now, so it runs on a later pass of the main loop, after
            // onCreate has returned.
            this.fishView.post(new SquareLayoutRunnable(this, 0));
        }
        AppUtils.setGradientBackground(this.rootLayout, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(2131100550), getContext().getColor(2131100471)});
        ensureSoundPool();
        this.volumeSlider.addOnChangeListener(new SliderListener(this, 1));
        this.soundToggle.setOnCheckedChangeListener(new ActionListener(this, 23));
        common.ViewUtils.attachShowListener(this);
        common.ViewUtils.postToView(findViewById(android.R.id.content));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // After onCreate the pool already exists and this returns at once; after onStop it
        // rebuilds the pool and reloads the sound.
        ensureSoundPool();
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.isPlaying = false;
        this.mainHandler.removeCallbacks(this.stopRunnable);
        if (this.soundPool != null) {
            this.soundPool.release();
            // Nulled after release so onStart builds a new pool instead of using a released one.
            this.soundPool = null;
        }
    }

    private void ensureSoundPool() {
        if (this.soundPool != null) {
            return;
        }
        // Usage 1 is USAGE_MEDIA and content type 4 is CONTENT_TYPE_SONIFICATION. The limit of 4
        // streams lets overlapping taps play at once.
        AudioAttributes attrs = new AudioAttributes.Builder().setUsage(1).setContentType(4).build();
        this.soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attrs).build();
        // Reset before loading, so a failed load leaves 0, which tapFish treats as no sound.
        // SoundPool.load returns an id before decoding finishes, so a tap made right away may not
        // be heard.
        this.soundId = 0;
        try {
            AssetFileDescriptor afd = getContext().getAssets().openFd("woodenfish.mp3");
            this.soundId = this.soundPool.load(afd, 1);
            afd.close();
        } catch (Exception e) {
        }
    }
}
