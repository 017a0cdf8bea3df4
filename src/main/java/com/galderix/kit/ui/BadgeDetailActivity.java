/*
 * Shows one badge full-screen, with its icon and backdrop arriving from the calling screen as
 * shared elements over a blurred copy of that screen. onCreate sets the window transitions, builds
 * the binding with the same first-missing-view check as the badge page, then fills the name, the
 * description and either an obtained date or the remaining progress from intent extras. The enter
 * transition is postponed while Glide loads the icon, and a task is posted 600 ms later. Static
 * weak references to the caller activity and its icon and back views are only read and cleared
 * here. Exiting hides those caller views, and onStop restores them.
 */
package com.galderix.kit.ui;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.widget.RealtimeBlurView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import views.ViewFinder;
import layouts.ChatSettingSearchBinding;

public class BadgeDetailActivity extends BaseActivity {
    /**
     * Weak references keep these statics from holding the calling screen's views and activity
     * alive once that screen is gone.
     */
    public static WeakReference<ImageView> iconViewRef;
    public static WeakReference<View> backViewRef;
    public static WeakReference<Activity> activityRef;
    /**
     * Main-looper handler for the delayed task; onDestroy removes anything still queued.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 600 ms after the icon load starts in onCreate.
     */
    public final CallbackRunnable postponedEnterTask = new CallbackRunnable(this, 1);
    /**
     * Reused to build the grayscale filter for badges not yet obtained.
     */
    public final ColorMatrix colorMatrix = new ColorMatrix();
    public boolean sharedElementDone = false;
    public ChatSettingSearchBinding binding;

    /**
     * ChangeBounds animates position and size, and ChangeImageTransform animates the image matrix,
     * both over 340 ms with deceleration. A fresh set is built per call, so the listener added to
     * the return transition does not attach to the enter transition.
     */
    public static TransitionSet createSharedTransition() {
        TransitionSet transition = new TransitionSet();
        transition.addTransition(new ChangeBounds());
        transition.addTransition(new ChangeImageTransform());
        transition.setDuration(340);
        transition.setInterpolator(new DecelerateInterpolator());
        return transition;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.setSharedElementEnterTransition(createSharedTransition());

        TransitionSet returnTransition = createSharedTransition();
        // ConfigCallback listens only on the return transition.
        returnTransition.addListener(new ConfigCallback());
        window.setSharedElementReturnTransition(returnTransition);

        // One 280 ms Fade instance serves as both the enter and the return window transition.
        Transition fade = new Fade();
        fade.setDuration(280);
        window.setEnterTransition(fade);
        window.setReturnTransition(fade);

        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(2131558516, null, false);
        // Id of the first required view that could not be found
        int missingId = 2131361979;
        RealtimeBlurView blurView = (RealtimeBlurView) ViewFinder.find(2131361979, view);
        if (blurView != null) {
            missingId = 2131362207;
            CardView cardView = (CardView) ViewFinder.find(2131362207, view);
            if (cardView != null) {
                missingId = 2131362679;
                ImageView backImage = (ImageView) ViewFinder.find(2131362679, view);
                if (backImage != null) {
                    missingId = 2131362680;
                    ImageView iconImage = (ImageView) ViewFinder.find(2131362680, view);
                    if (iconImage != null) {
                        missingId = 2131363582;
                        TextView descriptionView = (TextView) ViewFinder.find(2131363582, view);
                        if (descriptionView != null) {
                            missingId = 2131363583;
                            TextView nameView = (TextView) ViewFinder.find(2131363583, view);
                            if (nameView != null) {
                                missingId = 2131363584;
                                TextView statusView = (TextView) ViewFinder.find(2131363584, view);
                                if (statusView != null) {
                                    // The inflated root must be a RelativeLayout for this cast.
                                    RelativeLayout layout = (RelativeLayout) view;
                                    binding = new ChatSettingSearchBinding(layout, blurView, cardView, backImage, iconImage,
                                            descriptionView, nameView, statusView);
                                    setContentView(layout);
                                    // When the calling activity is still alive, the blur samples
                                    // its decor view, so the background shows the previous screen
                                    // blurred.
                                    Activity activity = activityRef != null ? activityRef.get() : null;
                                    if (activity != null) {
                                        binding.blurView.setDecorSource(activity.getWindow().getDecorView());
                                    }
                                    // Black at alpha 0x4D, about 77 of 255 or roughly 30 percent,
                                    // darkens the blur.
                                    binding.blurView.setOverlayColor(0x4D000000);

                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (binding.cardView).getLayoutParams();
                                    // Pushes the card below the status bar, e.g. 72 px of status
                                    // bar plus 30 px for 10 dp at density 3 gives 102 px.
                                    params.topMargin = AppUtils.getStatusBarHeight(this) + AppUtils.dpToPx(this, 10f);
                                    binding.cardView.setLayoutParams(params);

                                    binding.cardView.setOnClickListener(new ActionClickListener(this, 4));

                                    Intent intent = getIntent();
                                    String iconUrl = intent.getStringExtra("extra_icon_url");
                                    // Defaults to true, so a missing extra shows the badge as
                                    // obtained and in full colour.
                                    boolean obtained = intent.getBooleanExtra("extra_obtained", true);
                                    binding.nameView.setText(intent.getStringExtra("extra_name"));
                                    String description = intent.getStringExtra("extra_desc");
                                    // A null description is shown as empty text.
                                    binding.descriptionView.setText(description != null ? description : "");

                                    if (obtained) {
                                        String obtainTime = intent.getStringExtra("extra_obtain_time");
                                        if (!TextUtils.isEmpty(obtainTime)) {
                                            String dateText = null;
                                            try {
                                                // Expects an ISO-8601 timestamp with milliseconds
                                                // and a zone offset; the result is reformatted to
                                                // year-month-day in the device locale.
                                                java.util.Date date = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(obtainTime);
                                                dateText = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
                                            } catch (Exception e) {
                                                // On a parse failure dateText stays null, so the
                                                // status line keeps whatever visibility the layout
                                                // gives it.
                                                LogUtils.info(com.xiaomi.push.service.I0_2.w("obtain_time parse fail: ", obtainTime, " (").append(e.getMessage()).append(")").toString(), "BadgeDetailActivity");
                                            }
                                            if (!TextUtils.isEmpty(dateText)) {
                                                // Defaults to the own-badge wording when the extra
                                                // is missing.
                                                boolean isSelf = intent.getBooleanExtra("extra_is_self", true);
                                                String prefix = isSelf ? "你已于 " : "Ta 已于 ";
                                                binding.statusView.setText(prefix + dateText + " 获得该徽章");
                                                binding.statusView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        long progressCurrent = intent.getLongExtra("extra_progress_current", -1);
                                        long progressTarget = intent.getLongExtra("extra_progress_target", -1);
                                        String progressUnit = intent.getStringExtra("extra_progress_unit");
                                        // Both progress extras default to -1, so the line appears
                                        // only when current is at least 0, target is above 0 and a
                                        // unit is present.
                                        if (progressCurrent >= 0 && progressTarget > 0 && !TextUtils.isEmpty(progressUnit)) {
                                            // Clamped at 0: current 3 with target 10 shows 7
                                            // remaining; current 12 with target 10 shows 0 instead
                                            // of -2.
                                            long remain = Math.max(0, progressTarget - progressCurrent);
                                            binding.statusView.setText("距离获得该徽章还差 " + remain + " " + progressUnit
                                                    + "（当前进度 " + progressCurrent + "/" + progressTarget + "）");
                                            binding.statusView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // These names must match the names on the calling screen's
                                    // views for the shared-element animation to pair them.
                                    binding.iconImage.setTransitionName("badge_icon_shared");
                                    binding.backImage.setTransitionName("badge_back_shared");

                                    // Badges not yet obtained are shown in grayscale
                                    if (!obtained) {
                                        colorMatrix.setSaturation(0f);
                                        binding.iconImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                                    }

                                    // This holds the shared-element animation until
                                    // startPostponedEnterTransition is called; nothing else in
                                    // onCreate resumes it, and the Glide listener and the delayed
                                    // task both run afterwards.
                                    postponeEnterTransition();

                                    // ImageLoadCallback in mode 1 receives the outcome of the icon
                                    // load.
                                    Glide.with(this).load(iconUrl).listener(new ImageLoadCallback(this, 1)).into(binding.iconImage);

                                    handler.postDelayed(postponedEnterTask, 600);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries that view's resource name.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Cancels any running animation first, so it cannot overwrite the restored alpha; caller views
     * that were collected or are no longer attached are skipped.
     */
    public static void clearViewAlpha() {
        ImageView iconView = iconViewRef != null ? iconViewRef.get() : null;
        if (iconView != null && iconView.isAttachedToWindow()) {
            iconView.animate().cancel();
            iconView.setAlpha(1f);
        }
        View backView = backViewRef != null ? backViewRef.get() : null;
        if (backView != null && backView.isAttachedToWindow()) {
            backView.animate().cancel();
            backView.setAlpha(1f);
        }
    }

    /**
     * Hides the caller's icon and back views before finishAfterTransition, so they stay invisible
     * through the return animation until clearViewAlpha restores them.
     */
    public final void fadeOutAndFinish() {
        ImageView iconView = iconViewRef != null ? iconViewRef.get() : null;
        if (iconView != null && iconView.isAttachedToWindow()) {
            iconView.animate().cancel();
            iconView.setAlpha(0f);
        }
        View backView = backViewRef != null ? backViewRef.get() : null;
        if (backView != null && backView.isAttachedToWindow()) {
            backView.animate().cancel();
            backView.setAlpha(0f);
        }
        finishAfterTransition();
    }

    @Override
    public final void onBackPressed() {
        // Sends the back press through fadeOutAndFinish instead of the default finish.
        fadeOutAndFinish();
    }

    @Override
    public final void onDestroy() {
        // Removing every callback keeps the pending task from running on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // The statics are cleared only when the activity is really finishing, so a recreation on a
        // configuration change still finds the caller references.
        if (isFinishing()) {
            activityRef = null;
            iconViewRef = null;
            backViewRef = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // On API 29 and above, when not finishing, this invokes the activity's own state saving
        // into a throwaway Bundle that is then discarded.
        if (Build.VERSION.SDK_INT >= 29 && !isFinishing()) {
            android.app.Instrumentation instrumentation = new android.app.Instrumentation();
            instrumentation.callActivityOnSaveInstanceState(this, new Bundle());
        }
        super.onStop();
        // Runs after super.onStop to put the caller's views back to full opacity.
        clearViewAlpha();
    }
}
