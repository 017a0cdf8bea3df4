/*
 * Runs a sleep-sounds screen. onCreate inflates the layout, checks each view it needs, and builds
 * a three-column grid of twelve sounds, a collapsible list of the sounds currently selected, and a
 * ruler control for the timer length. Playback and timer state live in the SoundTimerManager
 * fetched in onCreate, and the screen redraws itself from that manager's id sets, timeout and
 * remaining time. refreshState switches the indicator icon and either starts four bars bouncing or
 * eases them back to rest. Sound ids are positions in sleepSounds, so that list's order ties the
 * grid, the timer's id sets and refreshSelectedList together; onDestroy detaches the timer
 * listener, the ruler listener and the list adapter.
 */
package com.galderix.kit.ui.tools;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter;
import app.dallara.callbacks.ViewAnimatorListener;
import views.ViewFinder;

import com.galderix.kit.R;
import com.galderix.kit.adapter.SelectedSound;
import com.galderix.kit.adapter.SleepListAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Sleep;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.SoundTimerManager;
import com.galderix.kit.widget.RealtimeBlurView;
import com.galderix.kit.widget.ScaleRulerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * State is kept in public fields, and the listener, runnable and animator helper classes built
 * here each receive the activity itself rather than single values.
 */
public class SleepActivity extends BaseActivity {

    public static final int IDLE_STATE = 0;
    /**
     * One looping animator per bar. Null means not yet created: startBounceAnimators builds a new
     * one only when the field is null, and resetAnimators sets it back to null after cancelling.
     */
    public ValueAnimator waveAnimator1, waveAnimator2, waveAnimator3, waveAnimator4;
    /**
     * Timer and playback manager from SoundTimerManager.getInstance. Its timeoutMinutes,
     * timerRunning, remainingMillis, pausedIds, activeIds and released fields are the state this
     * screen redraws from.
     */
    public SoundTimerManager sleepTimer;
    /**
     * List of Sleep entries. An entry's index is the sound id used in the timer's id sets, and
     * refreshSelectedList skips ids outside 0 to size-1.
     */
    public ArrayList sleepSounds;
    public SleepListAdapter soundAdapter;
    /**
     * Set once in onCreate, only after every view lookup succeeds. Methods that read it assume
     * onCreate completed, and onDestroy checks it for null.
     */
    public Views binding;

    /** The views of R.layout.doudou under the names the screen's code reads. */
    public static final class Views {
        public final RelativeLayout backgroundLayout;
        public final RelativeLayout lylSound;
        public final View equHeight1;
        public final View equHeight2;
        public final View equHeight3;
        public final View equHeight4;
        public final RelativeLayout navAchievementsItem;
        public final ImageView navLogo;
        public final ImageView navNewIndicator;
        public final RelativeLayout noteSortLayout;
        public final CardView overlay;
        public final CardView accentView;
        public final LinearLayout overlayActionSheet;
        public final RecyclerView pagerNavItemsContainer;
        public final RecyclerView mixList;
        public final ScaleRulerView scrollDimOverlay;
        public final TextView selectedFilter;
        // The timer text under the names the sleep-timer helpers use (PowerStatsTask, CountdownTask).
        public final TextView timerView;
        public final TextView timerLabel;
        public final TextView timerMinutesText;
        public final RecyclerView soundGrid;

        /**
         * Several fields are aliases of one view: backgroundLayout and lylSound are the root,
         * overlay and accentView are one card, pagerNavItemsContainer and mixList are one list,
         * and selectedFilter, timerView and timerLabel are one text view. timerMinutesText is the
         * selectedSort view and soundGrid is the selectedSoundContainer list, so setting text or
         * visibility through one name changes what every alias shows.
         */
        public Views(RelativeLayout root, View equHeight1, View equHeight2, View equHeight3, View equHeight4,
                RelativeLayout navAchievementsItem, ImageView navLogo, ImageView navNewIndicator,
                RelativeLayout noteSortLayout, CardView overlay, LinearLayout overlayActionSheet,
                RecyclerView pagerNavItemsContainer, ScaleRulerView scrollDimOverlay, TextView selectedFilter,
                TextView selectedSort, RecyclerView selectedSoundContainer) {
            this.backgroundLayout = this.lylSound = root;
            this.equHeight1 = equHeight1;
            this.equHeight2 = equHeight2;
            this.equHeight3 = equHeight3;
            this.equHeight4 = equHeight4;
            this.navAchievementsItem = navAchievementsItem;
            this.navLogo = navLogo;
            this.navNewIndicator = navNewIndicator;
            this.noteSortLayout = noteSortLayout;
            this.overlay = this.accentView = overlay;
            this.overlayActionSheet = overlayActionSheet;
            this.pagerNavItemsContainer = this.mixList = pagerNavItemsContainer;
            this.scrollDimOverlay = scrollDimOverlay;
            this.selectedFilter = selectedFilter;
            this.timerView = selectedFilter;
            this.timerLabel = selectedFilter;
            this.timerMinutesText = selectedSort;
            this.soundGrid = selectedSoundContainer;
        }
    }
    /**
     * Adapter for the selected-sound list. refreshSelectedList refills its items list in place,
     * and its host is given a SleepVolumeListener in onCreate.
     */
    public MultiTypeAdapter mixAdapter;
    /**
     * Resting heights of the four bars. A value of 0 means not yet recorded: refreshState then
     * defers the bounce start, and animateViewHeight does nothing.
     */
    public int restHeight1, restHeight2, restHeight3, restHeight4;
    /**
     * Upper limit for bounce heights in createBounceAnimator; a value of 0 or less turns the limit
     * off.
     */
    public int maxWaveHeight;
    /**
     * Length in milliseconds of the list collapse animation.
     */
    public final int collapseDuration = 250;
    /**
     * True while the selected-sound list is open. collapseList clears it as its animation starts,
     * and dispatchTouchEvent and onBackPressed act only while it is true.
     */
    public boolean listExpanded = false;

    /**
     * Builds the screen from the layout and the timer state, and the order of steps matters.
     * binding must exist before any handler is set, and the timer must be fetched before the UI
     * reads from it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);

        // Inflated without a parent so that the root itself becomes the content view below.
        View inflate = getLayoutInflater().inflate(R.layout.doudou, null, false);
        // i always holds the id about to be looked up. When a lookup returns null, control falls
        // out of the nested ifs and the exception names that id. bgSky and journalBlurView must
        // exist but are not kept in the binding.
        int i = R.id.bgSky;
        if (ViewFinder.findView(R.id.bgSky, inflate) != null) {
            i = R.id.equHeight1;
            View equHeight1 = ViewFinder.findView(R.id.equHeight1, inflate);
            if (equHeight1 != null) {
                i = R.id.equHeight2;
                View equHeight2 = ViewFinder.findView(R.id.equHeight2, inflate);
                if (equHeight2 != null) {
                    i = R.id.equHeight3;
                    View equHeight3 = ViewFinder.findView(R.id.equHeight3, inflate);
                    if (equHeight3 != null) {
                        i = R.id.equHeight4;
                        View equHeight4 = ViewFinder.findView(R.id.equHeight4, inflate);
                        if (equHeight4 != null) {
                            i = R.id.journalBlurView;
                            RealtimeBlurView journalBlurView = (RealtimeBlurView) ViewFinder.findView(R.id.journalBlurView, inflate);
                            if (journalBlurView != null) {
                                i = R.id.navAchievementsItem;
                                RelativeLayout navAchievementsItem = (RelativeLayout) ViewFinder.findView(R.id.navAchievementsItem, inflate);
                                if (navAchievementsItem != null) {
                                    i = R.id.navLogo;
                                    ImageView navLogo = (ImageView) ViewFinder.findView(R.id.navLogo, inflate);
                                    if (navLogo != null) {
                                        i = R.id.navNewIndicator;
                                        ImageView navNewIndicator = (ImageView) ViewFinder.findView(R.id.navNewIndicator, inflate);
                                        if (navNewIndicator != null) {
                                            // The root is cast to RelativeLayout. A layout whose
                                            // root is another type fails here with a
                                            // ClassCastException rather than with the missing-view
                                            // message.
                                            RelativeLayout relativeLayout = (RelativeLayout) inflate;
                                            i = R.id.noteSortLayout;
                                            RelativeLayout noteSortLayout = (RelativeLayout) ViewFinder.findView(R.id.noteSortLayout, inflate);
                                            if (noteSortLayout != null) {
                                                i = R.id.overlay;
                                                CardView overlay = (CardView) ViewFinder.findView(R.id.overlay, inflate);
                                                if (overlay != null) {
                                                    i = R.id.overlayActionSheet;
                                                    LinearLayout overlayActionSheet = (LinearLayout) ViewFinder.findView(R.id.overlayActionSheet, inflate);
                                                    if (overlayActionSheet != null) {
                                                        i = R.id.pagerNavItemsContainer;
                                                        RecyclerView pagerNavItemsContainer = (RecyclerView) ViewFinder.findView(R.id.pagerNavItemsContainer, inflate);
                                                        if (pagerNavItemsContainer != null) {
                                                            i = R.id.scrollDimOverlay;
                                                            ScaleRulerView scrollDimOverlay = (ScaleRulerView) ViewFinder.findView(R.id.scrollDimOverlay, inflate);
                                                            if (scrollDimOverlay != null) {
                                                                i = R.id.selectedFilter;
                                                                TextView selectedFilter = (TextView) ViewFinder.findView(R.id.selectedFilter, inflate);
                                                                if (selectedFilter != null) {
                                                                    i = R.id.selectedSort;
                                                                    TextView selectedSort = (TextView) ViewFinder.findView(R.id.selectedSort, inflate);
                                                                    if (selectedSort != null) {
                                                                        i = R.id.selectedSoundContainer;
                                                                        RecyclerView selectedSoundContainer = (RecyclerView) ViewFinder.findView(R.id.selectedSoundContainer, inflate);
                                                                        if (selectedSoundContainer != null) {
                                                                            binding = new Views(relativeLayout, equHeight1, equHeight2, equHeight3, equHeight4, navAchievementsItem, navLogo, navNewIndicator, noteSortLayout, overlay, overlayActionSheet, pagerNavItemsContainer, scrollDimOverlay, selectedFilter, selectedSort, selectedSoundContainer);

                                                                            setContentView(relativeLayout);


                                                             // Vertical four-stop gradient on the root; the
                                                             // repeated middle color keeps the central band at
                                                             // one shade.
                                                             AppUtils.setGradientBackground(binding.backgroundLayout, GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                            Color.parseColor("#060816"),
                            Color.parseColor("#090D21"),
                            Color.parseColor("#090D21"),
                            Color.parseColor("#18102C")
                        });

                                                                            // Diagonal two-color gradient on the overlay card,
                                                                            // which is the same view as accentView.
                                                                            AppUtils.setGradientBackground(binding.accentView, GradientDrawable.Orientation.TL_BR,
                                                                                    new int[]{
                                                                                            Color.parseColor("#4070E8"),  // 深海蓝
                                                                                            Color.parseColor("#8C68E8"),  // 星云紫
                                                                                    }
                                                                            );


                                                                            // The order of these entries fixes each sound's id:
                                                                            // the first is id 0 and the twelfth is id 11.
                                                                            // getIdentifier returns 0 when a mipmap name is not
                                                                            // found, which leaves that entry without a valid
                                                                            // image resource id.
                                                                            sleepSounds = new ArrayList<>();
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_heavy_rain", "mipmap", getPackageName()), "\u5927\u96e8", "https://cdn.sleepsounds.example/upload/sleep/HeavyRain.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_light_rain", "mipmap", getPackageName()), "\u5c0f\u96e8", "https://cdn.sleepsounds.example/upload/sleep/LightRain.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_tuunder", "mipmap", getPackageName()), "\u96f7\u58f0", "https://cdn.sleepsounds.example/upload/sleep/Thunder.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_campfire", "mipmap", getPackageName()), "\u7bdd\u706b", "https://cdn.sleepsounds.example/upload/sleep/Campfire.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_frogs", "mipmap", getPackageName()), "\u86d9\u53eb", "https://cdn.sleepsounds.example/upload/sleep/Frogs.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_morning", "mipmap", getPackageName()), "\u6e05\u6668", "https://cdn.sleepsounds.example/upload/sleep/Morning.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_train", "mipmap", getPackageName()), "\u706b\u8f66", "https://cdn.sleepsounds.example/upload/sleep/Train.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_ocean_waves", "mipmap", getPackageName()), "\u6d77\u6d6a", "https://cdn.sleepsounds.example/upload/sleep/OceanWaves.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_page_turning", "mipmap", getPackageName()), "\u7ffb\u9875", "https://cdn.sleepsounds.example/upload/sleep/PageTurning.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_chemistry_class", "mipmap", getPackageName()), "\u5316\u5b66\u8bfe", "https://cdn.sleepsounds.example/upload/sleep/ChemistryClass.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_physics_class", "mipmap", getPackageName()), "\u7269\u7406\u8bfe", "https://cdn.sleepsounds.example/upload/sleep/PhysicsClass.mp3"));
                                                                            sleepSounds.add(new Sleep(getResources().getIdentifier("sleep_english_class", "mipmap", getPackageName()), "\u82f1\u8bed\u8bfe", "https://cdn.sleepsounds.example/upload/sleep/EnglishClass.mp3"));

                                                                            // The adapter gets this same list object, so the
                                                                            // grid and refreshSelectedList resolve ids to the
                                                                            // same entries.
                                                                            soundAdapter = new SleepListAdapter(binding.noteSortLayout.getContext(), sleepSounds);
                                                                            // Three columns, so the twelve sounds fill four
                                                                            // rows.
                                                                            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                                                                            binding.soundGrid.setLayoutManager(layoutManager);
                                                                            binding.soundGrid.setAdapter(soundAdapter);

                                                                            // The listener assignments replace whatever listener
                                                                            // the timer and the adapter held before; onDestroy
                                                                            // clears the timer's again.
                                                                            sleepTimer = SoundTimerManager.getInstance(this);
                                                                            sleepTimer.listener = new SleepVolumeListener(SleepActivity.this);
                                                                            soundAdapter.listener = new SleepVolumeListener(SleepActivity.this);
                                                                            // The overlay card and the action sheet get the same
                                                                            // click listener class with different int arguments,
                                                                            // 0 here and 1 below.
                                                                            binding.overlay.setOnClickListener(new SleepClickListener(SleepActivity.this, 0));

                                                                            binding.navLogo.setOnClickListener(new ActionClickListener(this, 1));

                                                                            binding.scrollDimOverlay.setOnValueChangeListener(new SleepVolumeListener(SleepActivity.this));
                                                                            mixAdapter = new MultiTypeAdapter();
                                                                            binding.pagerNavItemsContainer.setLayoutManager(new LinearLayoutManager(this));
                                                                            binding.pagerNavItemsContainer.setAdapter(mixAdapter);
                                                                            // Made clickable so that the sheet receives and
                                                                            // handles its own taps.
                                                                            binding.overlayActionSheet.setClickable(true);
                                                                            binding.overlayActionSheet.setOnClickListener(new SleepClickListener(SleepActivity.this, 1));

                                                                            mixAdapter.host = new SleepVolumeListener(SleepActivity.this);

                                                                            // The list starts collapsed, hidden and with an
                                                                            // explicit height of 0, matching listExpanded being
                                                                            // false. collapseList animates back to this same
                                                                            // height.
                                                                            binding.pagerNavItemsContainer.setVisibility(View.GONE);
                                                                            ViewGroup.LayoutParams params = binding.pagerNavItemsContainer.getLayoutParams();
                                                                            params.height = 0;
                                                                            binding.pagerNavItemsContainer.setLayoutParams(params);

                                                                            // Gives the indicator its idle 2dp start margin
                                                                            // before refreshState decides the real state.
                                                                            updateIconMargin();

                                                                            // Restores the UI from the timer, which may already
                                                                            // hold state when the screen opens. The ruler and
                                                                            // minutes text come from timeoutMinutes, each id in
                                                                            // pausedIds is marked playing, and each id in
                                                                            // activeIds is marked preparing. The ids are copied
                                                                            // into a LinkedHashSet so each loop walks a
                                                                            // duplicate-free snapshot in the original order, not
                                                                            // the live collection.
                                                                            binding.scrollDimOverlay.setValue(sleepTimer.timeoutMinutes);
                                                                            binding.timerMinutesText.setText(String.valueOf(sleepTimer.timeoutMinutes));
                                                                            for (Integer id : new LinkedHashSet<Integer>(sleepTimer.pausedIds)) soundAdapter.setPlaying(id, true);
                                                                            for (Integer id : new LinkedHashSet<Integer>(sleepTimer.activeIds)) soundAdapter.setPreparing(id, true);
                                                                            // The remaining-time text is shown only while a
                                                                            // timer runs; otherwise selectedFilter keeps its
                                                                            // layout visibility.
                                                                            if (sleepTimer.timerRunning) {
                                                                                binding.selectedFilter.setVisibility(View.VISIBLE);
                                                                                showRemainingTime(sleepTimer.remainingMillis);
                                                                            }
                                                                            // Called last because it needs the binding, the
                                                                            // timer and the icon margin already in place.
                                                                            refreshState();
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup above returned null; i then holds the id of that view.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Detaches this screen from the timer and stops the bar animators. The timer and binding are
     * checked for null because onCreate can throw before setting them.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (sleepTimer != null) sleepTimer.listener = null;
        cancelAnimator(waveAnimator1);
        cancelAnimator(waveAnimator2);
        cancelAnimator(waveAnimator3);
        cancelAnimator(waveAnimator4);

        if (binding != null) {
            binding.scrollDimOverlay.setOnValueChangeListener(null);
            binding.pagerNavItemsContainer.setAdapter(null);
        }
    }

    /**
     * Stores a new timeout. While a timer is running, the countdown restarts from the full new
     * length, not from the time that was left. For example, 30 minutes gives 30 * 60000L =
     * 1,800,000 ms, computed in long so that large values cannot overflow int; startTime is reset
     * to now before restartTimer. The minutes text is updated in either case.
     */
    public static void setTimerMinutes(SleepActivity activity, int minutes) {
        SoundTimerManager timer = activity.sleepTimer;
        timer.timeoutMinutes = minutes;
        if (timer.timerRunning) {
            timer.remainingMillis = minutes * 60000L;
            timer.startTime = System.currentTimeMillis();
            timer.restartTimer();
        }
        activity.binding.timerMinutesText.setText(String.valueOf(minutes));
    }

    /**
     * Chooses one of two looks from the timer. If no ids are paused or active, or the timer is
     * released, it shows the idle icon with the 2dp margin and eases the bars back to rest.
     * Otherwise it shows the active icon with margin 0 and starts the bounce animation.
     */
    public final void refreshState() {
        boolean isIdle = sleepTimer.pausedIds.isEmpty() && sleepTimer.activeIds.isEmpty();
        boolean stopped = sleepTimer.released;
        if (isIdle) {
            binding.navNewIndicator.setImageResource(R.drawable.svg_sickness);
            updateIconMargin();
            resetAnimators();
        } else {
            if (stopped) {
                binding.navNewIndicator.setImageResource(R.drawable.svg_sickness);
                updateIconMargin();
                resetAnimators();
            } else {
                binding.navNewIndicator.setImageResource(R.drawable.ic_graph_rises);
                ViewGroup.LayoutParams layoutParams = binding.navNewIndicator.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    android.view.ViewGroup.MarginLayoutParams temp = (LinearLayout.LayoutParams) layoutParams;
                    // Writes the margin and requests layout only when the margin actually changes,
                    // so repeated refreshes cause no extra layout passes.
                    if (temp.getMarginStart() != 0) {
                        temp.setMarginStart(0);
                        binding.navNewIndicator.requestLayout();
                    }
                }
                // While restHeight1 is still 0 the rest heights are unset, so the start is posted
                // to run later on the UI thread. Animating now would build bars stuck at 1px,
                // because createBounceAnimator turns zero heights into 1.
                if (restHeight1 == 0) {
                    binding.noteSortLayout.post(new StartupRunnable(this, 1));
                    return;
                }
                startBounceAnimators();
            }
        }
    }

    /**
     * Sets the indicator's start margin to 2dp converted to pixels and truncated: at density 2.75
     * that is 5.5, stored as 5. Nothing happens unless the layout params are
     * LinearLayout.LayoutParams, and layout is requested only when the margin changes.
     */
    public final void updateIconMargin() {
        ViewGroup.LayoutParams layoutParams = binding.navNewIndicator.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            android.view.ViewGroup.MarginLayoutParams temp = (LinearLayout.LayoutParams) layoutParams;
            int px2 = (int) (2 * getResources().getDisplayMetrics().density);
            if (temp.getMarginStart() != px2) {
                temp.setMarginStart(px2);
                binding.navNewIndicator.requestLayout();
            }
        }
    }

    /**
     * Creates any missing animator from the current rest heights and max height, then starts each
     * one that is not running, so calling this again while the bars bounce changes nothing. The
     * bars differ in multipliers, duration (900, 1200, 1000, 800 ms) and start delay (0, 150, 300,
     * 450 ms), so they move out of step. ValueAnimator applies the start delay only before the
     * first run, not before each repeat.
     */
    public final void startBounceAnimators() {
        if (waveAnimator1 == null) {
            waveAnimator1 = createBounceAnimator(binding.equHeight1, restHeight1, maxWaveHeight, new float[]{1f, 1.6f, 0.5f, 1.2f, 1f});
            waveAnimator1.setDuration(900);
            waveAnimator1.setStartDelay(0);
            waveAnimator1.setInterpolator(new LinearInterpolator());
            // REVERSE with INFINITE repeats plays the keyframes forward and then backward until
            // cancelled; both ends of each array are 1f, so every turn meets the rest height
            // without a jump.
            waveAnimator1.setRepeatMode(ValueAnimator.REVERSE);
            waveAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (waveAnimator2 == null) {
            waveAnimator2 = createBounceAnimator(binding.equHeight2, restHeight2, maxWaveHeight, new float[]{1f, 0.6f, 1.8f, 0.8f, 1f});
            waveAnimator2.setDuration(1200);
            waveAnimator2.setStartDelay(150);
            waveAnimator2.setInterpolator(new LinearInterpolator());
            waveAnimator2.setRepeatMode(ValueAnimator.REVERSE);
            waveAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (waveAnimator3 == null) {
            waveAnimator3 = createBounceAnimator(binding.equHeight3, restHeight3, maxWaveHeight, new float[]{1f, 1.4f, 0.7f, 1.5f, 1f});
            waveAnimator3.setDuration(1000);
            waveAnimator3.setStartDelay(300);
            waveAnimator3.setInterpolator(new LinearInterpolator());
            waveAnimator3.setRepeatMode(ValueAnimator.REVERSE);
            waveAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (waveAnimator4 == null) {
            waveAnimator4 = createBounceAnimator(binding.equHeight4, restHeight4, maxWaveHeight, new float[]{1f, 0.8f, 1.7f, 0.6f, 1f});
            waveAnimator4.setDuration(800);
            waveAnimator4.setStartDelay(450);
            waveAnimator4.setInterpolator(new LinearInterpolator());
            waveAnimator4.setRepeatMode(ValueAnimator.REVERSE);
            waveAnimator4.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (waveAnimator1 != null && !waveAnimator1.isRunning()) waveAnimator1.start();
        if (waveAnimator2 != null && !waveAnimator2.isRunning()) waveAnimator2.start();
        if (waveAnimator3 != null && !waveAnimator3.isRunning()) waveAnimator3.start();
        if (waveAnimator4 != null && !waveAnimator4.isRunning()) waveAnimator4.start();
    }

    /**
     * Null-safe cancel that swallows any exception from the animator; used by onDestroy and
     * resetAnimators.
     */
    public static void cancelAnimator(ValueAnimator animator) {
        if (animator != null) {
            try {
                animator.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Cancels and drops all four animators so that the next startBounceAnimators rebuilds them
     * from the rest heights current at that time. It then eases each bar back to its rest height.
     */
    public final void resetAnimators() {
        cancelAnimator(waveAnimator1);
        cancelAnimator(waveAnimator2);
        cancelAnimator(waveAnimator3);
        cancelAnimator(waveAnimator4);
        waveAnimator1 = null;
        waveAnimator2 = null;
        waveAnimator3 = null;
        waveAnimator4 = null;
        View view = binding.equHeight1;
        animateViewHeight(restHeight1, view);
        View view2 = binding.equHeight2;
        animateViewHeight(restHeight2, view2);
        View view3 = binding.equHeight3;
        animateViewHeight(restHeight3, view3);
        View view4 = binding.equHeight4;
        animateViewHeight(restHeight4, view4);
    }

    /**
     * Turns multipliers into integer heights rounded to the nearest pixel, capped at maxHeight
     * when that is positive and never below 1. For example, base 45 with multipliers {1, 1.6, 0.5}
     * and maxHeight 60 gives 45, then 60 (72 capped), then 23 (22.5 rounded up). Each value update
     * goes to a ViewHeightUpdateListener built with the target view.
     */
    public static ValueAnimator createBounceAnimator(View target, int baseHeight, int maxHeight, float[] multipliers) {
        int[] values = new int[multipliers.length];
        for (int i = 0; i < multipliers.length; i++) {
            int height = (int) (baseHeight * multipliers[i] + 0.5f);
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight;
            }
            values[i] = Math.max(1, height);
        }
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.addUpdateListener(new ViewHeightUpdateListener(0, target));
        return animator;
    }

    /**
     * Eases a view's height to targetHeight over 280 ms with deceleration; for example, a bar at
     * 64 px with target 40 animates from 64 down to 40. It does nothing when targetHeight is 0 or
     * when the current height already equals it, and a view not yet laid out (height 0) counts as
     * already at the target. The first line cancels only the view's ViewPropertyAnimator, not
     * ValueAnimators such as the bounce ones.
     */
    public static void animateViewHeight(int targetHeight, View target) {
        target.animate().cancel();
        if (targetHeight == 0) return;
        int start = target.getHeight() > 0 ? target.getHeight() : targetHeight;
        if (start == targetHeight) return;
        ValueAnimator animator = ValueAnimator.ofInt(start, targetHeight);
        animator.addUpdateListener(new ViewHeightUpdateListener(1, target));
        animator.setDuration(280);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new ViewAnimatorListener(target, targetHeight, 2));
        animator.start();
    }

    /**
     * Splits milliseconds into whole minutes and seconds with truncating division, dropping any
     * sub-second part. For example, 125,500 ms gives 125 s, shown as 2 minutes and 05 via %02d.
     * 120,000 ms has 0 seconds, so it uses the minutes-only format, and 59,999 ms gives 0 minutes
     * 59 seconds.
     */
    public final void showRemainingTime(long remainingMillis) {
        long totalSeconds = remainingMillis / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (seconds > 0) {
            binding.selectedFilter.setText(String.format("\u5f53\u524d\u5b9a\u65f6\uff1a%d\u5206%02d\u79d2", minutes, seconds));
        } else {
            binding.selectedFilter.setText(String.format("\u5f53\u524d\u5b9a\u65f6\uff1a%d\u5206\u949f", minutes));
        }
    }

    /**
     * Rebuilds the selected-sound list from the timer, paused ids first and then active ids. Each
     * id is looked up by index in sleepSounds and paired with its current volume. Ids outside the
     * list are skipped, and an id present in both sets appears twice.
     */
    public final void refreshSelectedList() {
        List<SelectedSound> data = new ArrayList<>();
        for (Integer id : new LinkedHashSet<Integer>(sleepTimer.pausedIds)) {
            if (id < 0 || id >= sleepSounds.size()) continue;
            Sleep sound = (Sleep) sleepSounds.get(id);
            float volume = sleepTimer.getVolume(id);
            data.add(new SelectedSound(id, sound.getImgPath(), sound.getContent(), volume));
        }
        for (Integer id : new LinkedHashSet<Integer>(sleepTimer.activeIds)) {
            if (id < 0 || id >= sleepSounds.size()) continue;
            Sleep sound = (Sleep) sleepSounds.get(id);
            float volume = sleepTimer.getVolume(id);
            data.add(new SelectedSound(id, sound.getImgPath(), sound.getContent(), volume));
        }

        // The adapter's own items list is cleared and refilled rather than replaced, and it must
        // be an ArrayList for this cast to succeed.
        ArrayList items = (ArrayList) mixAdapter.items;
        items.clear();
        items.addAll(data);
        // A full refresh, since the whole content was swapped.
        mixAdapter.notifyDataSetChanged();
    }

    // Collapses the mix list when a touch starts outside the panel.
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the vertical span of navAchievementsItem on screen is compared, with both edges
        // counting as inside; the horizontal position is ignored. The event is still passed on
        // below, so a touch outside the panel both collapses the list and reaches the view it
        // landed on.
        if (listExpanded && ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            binding.navAchievementsItem.getLocationOnScreen(location);
            int top = location[1];
            int bottom = top + binding.navAchievementsItem.getHeight();
            float y = ev.getRawY();
            if (y < top || y > bottom) {
                collapseList();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Animates the list from its current height to 0 over collapseDuration, with update and end
     * listeners that are each handed the activity. listExpanded is cleared as the animation
     * starts, so a second call or outside touch during the animation does nothing.
     */
    public final void collapseList() {
        if (!listExpanded) return;

        ViewGroup.LayoutParams params = binding.pagerNavItemsContainer.getLayoutParams();
        final int startHeight = binding.pagerNavItemsContainer.getHeight();

        ValueAnimator animator = ValueAnimator.ofInt(startHeight, 0);
        animator.addUpdateListener(new SleepHeightUpdateListener(this, 1));
        animator.setDuration(collapseDuration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new SleepHeightAnimatorEndListener(this, 1));
        animator.start();

        listExpanded = false;
    }

    /**
     * Registers a fresh ruler listener on each resume, replacing the one set in onCreate;
     * onDestroy removes it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        binding.scrollDimOverlay.setOnValueChangeListener(new SleepVolumeListener(this));

    }

    /**
     * While the list is open, the first back press only collapses it; the next one is handled
     * normally.
     */
    @Override
    public final void onBackPressed() {
        if (listExpanded) {
            collapseList();
            return;
        }
        super.onBackPressed();
    }
}
