/*
 * Shows a user's avatar full-screen. launch opens it with a shared-element transition from the
 * caller's avatar and, optionally, its back button. launch passes the URL as an extra together
 * with the transition names, and onCreate assigns those names to its own avatar and back button so
 * the animation can pair the views. onCreate also configures window transitions, postpones the
 * enter transition and loads the image with Glide. enterTimeout is posted at the same time and
 * removed in onDestroy.
 */
package com.galderix.kit.ui;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;

import app.ai.ReferenceCleanerTask;
import android.util.Pair;
import views.ViewFinder;
import app.widget.DelegateHolder;

public class AvatarPreviewActivity extends BaseActivity {
    public static final int INITIAL_FLAG = 0;

    public ReferenceCleanerTask binding;
    /**
     * Set only when the intent carries a non-empty URL; stays null otherwise.
     */
    public Uri avatarUri;
    public boolean sharedElementDone;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 600 ms after onCreate postpones the enter transition, and removed in onDestroy.
     */
    public final CallbackRunnable enterTimeout = new CallbackRunnable(this, 0);

    /**
     * Returns without starting anything when activity is null; a null URL is sent as an empty
     * string.
     */
    public static void launch(Activity activity, View avatarView, View backView, String avatarUrl) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AvatarPreviewActivity.class);
        intent.putExtra("extra_avatar_url", avatarUrl == null ? "" : avatarUrl);
        DelegateHolder holder;
        // With a back view, both views are shared under two names; without one, only the avatar is
        // shared.
        if (backView != null) {
            holder = DelegateHolder.makeTransitionOptions(activity,
                    new Pair<>(avatarView, "avatar_shared"),
                    new Pair<>(backView, "avatar_back_shared"));
        } else {
            holder = new DelegateHolder(ActivityOptions.makeSceneTransitionAnimation(activity, avatarView, "avatar_shared"), 2);
        }
        // The holder's target is the ActivityOptions whose bundle carries the scene transition.
        activity.startActivity(intent, ((ActivityOptions) holder.target).toBundle());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window transitions are set before super.onCreate and setContentView so they are in place
        // when the content is attached; each call to createSharedTransition returns a separate
        // instance for enter and return.
        Window window = getWindow();
        window.setSharedElementEnterTransition(createSharedTransition());
        window.setSharedElementReturnTransition(createSharedTransition());
        Transition fade = new Fade();
        fade.setDuration(280L);
        window.setEnterTransition(fade);
        window.setReturnTransition(fade);

        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        View root = layoutInflater.inflate(2131558434, null, false);

        // Look up the required views; the last id tried names the missing one
        int missingId = 2131361934;
        ImageView backButton = (ImageView) ViewFinder.findChildViewById(2131361934, root);
        if (backButton != null) {
            missingId = 2131362677;
            ShapeableImageView avatar = (ShapeableImageView) ViewFinder.findChildViewById(2131362677, root);
            if (avatar != null) {
                FrameLayout container = (FrameLayout) root;
                binding = new ReferenceCleanerTask(container, backButton, avatar, container);
                // The transition names set next must equal the ones used in launch, or the shared
                // elements are not matched.
                setContentView(container);

                ((ShapeableImageView) binding.avatar).setTransitionName("avatar_shared");
                ((ImageView) binding.backButton).setTransitionName("avatar_back_shared");

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((ImageView) binding.backButton)
                        .getLayoutParams();
                // Places the back button 10 dp below the status bar.
                layoutParams.topMargin = AppUtils.getStatusBarHeight(this) + AppUtils.dpToPx(this, 10.0F);
                ((ImageView) binding.backButton).setLayoutParams(layoutParams);
                ((ImageView) binding.backButton).setOnClickListener(new ActivityFinishClickListener(this, 0));

                String avatarUrl = getIntent().getStringExtra("extra_avatar_url");
                if (!TextUtils.isEmpty(avatarUrl)) {
                    avatarUri = Uri.parse(avatarUrl);
                }

                ((FrameLayout) binding.container).setOnClickListener(new ActivityFinishClickListener(this, 1));
                ((FrameLayout) binding.container).setOnLongClickListener(new AvatarLongClickListener(this));

                // The enter animation is held until startPostponedEnterTransition is called;
                // enterTimeout is queued to run 600 ms later.
                postponeEnterTransition();
                handler.postDelayed(enterTimeout, 600L);

                // An empty URL is loaded as null rather than as an empty string, and
                // ImageLoadCallback receives the load result.
                Glide.with(this)
                        .load(TextUtils.isEmpty(avatarUrl) ? null : avatarUrl)
                        .placeholder(2131100546)
                        .listener(new ImageLoadCallback(this, 0))
                        .into((ShapeableImageView) binding.avatar);
                return;
            }
        }
        // Reached when the back button or the avatar view is missing.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Bounds and image matrix animate together for 340 ms with a decelerating curve.
     */
    public static TransitionSet createSharedTransition() {
        TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeImageTransform());
        set.setDuration(340L);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    @Override
    public final void onBackPressed() {
        // Finishing after the transition plays the shared return animation instead of a plain
        // finish.
        finishAfterTransition();
    }

    @Override
    public final void onDestroy() {
        // Removes a pending enterTimeout so that it does not run after destruction.
        handler.removeCallbacks(enterTimeout);
        super.onDestroy();
    }
}
