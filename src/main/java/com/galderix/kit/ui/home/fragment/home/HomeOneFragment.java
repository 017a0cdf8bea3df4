/*
 * Builds a home screen by inflating a layout, checking that each required child view exists, and
 * packing those views into a HomeOneBinding that the fragment keeps. Setup then sets a greeting
 * for the current hour, gives five tool buttons gradient backgrounds, attaches a HomeClickListener
 * with a distinct index to each button and card, and adjusts the layout in landscape. Last, it
 * sends a signed POST request whose reply goes to a WidgetCallbackHolder. Because the binding
 * survives view recreation, the setup runs once per fragment instance. Two public helpers and
 * onResume act on the stored binding to fade the overlay, open the weather page and restore cards
 * after a transition.
 */
package com.galderix.kit.ui.home.fragment.home;

import app.core.WidgetCallbackHolder;
import app.dispatch.DispatchRunnable;
import home.HomeClickListener;
import home.HomeViewModel;

import views.ViewFinder;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;

import com.xiaomi.push.service.I0_2;
import com.galderix.kit.base.DebouncedFragment;
import com.galderix.kit.ui.smalltools.WeatherActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;

import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class HomeOneFragment extends DebouncedFragment {
    /**
     * View binding of the fragment layout, kept across view recreation.
     */
    public HomeOneBinding binding;

    /**
     * Null until onCreateView has run; then holds a fixed wallpaper address.
     */
    public String imageUrl;

    /**
     * Starts at -1, which no hour of the day (0–23) can equal.
     */
    public int cachedHour = -1;

    /**
     * Fades out the overlay if it is showing.
     */
    public static void fadeOutOverlay(HomeOneFragment fragment) {
        // The binding is null before the first onCreateView, so the check prevents touching views
        // that don't exist; only a visible overlay is animated.
        HomeOneBinding binding = fragment.binding;
        if (binding != null && binding.overlayLayout.getVisibility() == View.VISIBLE) {
            // Fades alpha to 0 over 300 ms and then runs DispatchRunnable with this fragment and
            // index 5.
            fragment.binding.overlayLayout.animate()
                    .alpha(0f)
                    .setDuration(300L)
                    .withEndAction(new DispatchRunnable(fragment, 5))
                    .start();
        }
    }

    /**
     * Opens the weather page with the weather card as shared element.
     */
    public final void openWeatherPage() {
        // Needs an attached fragment (requireContext throws IllegalStateException otherwise) and a
        // built binding for the shared element.
        Intent intent = new Intent(requireContext(), WeatherActivity.class);
        // The weather card is the shared element; the transition name passed here must match the
        // name the target activity gives its view for the animation to connect them.
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(
                getActivity(),
                this.binding.weatherCard,
                "shared_element_end_root"
        );
        startActivity(intent, options.toBundle());
    }

    /**
     * Builds the UI and returns the root view.
     *
     * @param inflater a {@link android.view.LayoutInflater} object.
     * @param container a {@link android.view.ViewGroup} object.
     * @param savedInstanceState a {@link android.os.Bundle} object.
     * @return a {@link android.view.View} object.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the kept root so a recreated view reuses the already-configured widgets and
        // skips the setup, including the network request.
        if (binding != null) return binding.root;

        // The HomeViewModel returned is not stored; the call only makes sure one exists in this
        // fragment's store.
        new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(),
                getDefaultViewModelCreationExtras()).get(HomeViewModel.class);

        // Inflated without a parent and not attached; the fragment host adds it to the container
        // later.
        View rootView = getLayoutInflater().inflate(2131558617, null, false);
        // Holds the id of the lookup in progress, so if a view is missing the error can name it.
        int id;
        // Look up every required view; the first missing one is reported below.
        findViews:
        {
            // Each failed lookup breaks out of the labelled block to the throw after it; a
            // complete lookup returns from inside the block, so the throw is reached only for a
            // missing view.
            id = 2131361885;
            LinearLayout firstLinearLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (firstLinearLayout == null) break findViews;
            id = 2131361886;
            TextView firstTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (firstTextView == null) break findViews;
            id = 2131361887;
            TextView secondTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (secondTextView == null) break findViews;
            id = 2131361888;
            // Checked for presence only; this view is not passed to the binding, and the same
            // holds at the second presence-only check below.
            if ((HorizontalScrollView) ViewFinder.findChildViewById(id, rootView) == null) break findViews;
            id = 2131361949;
            CardView firstCardView = (CardView) ViewFinder.findChildViewById(id, rootView);
            if (firstCardView == null) break findViews;
            id = 2131361950;
            TextView thirdTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (thirdTextView == null) break findViews;
            id = 2131361951;
            ImageView imageView = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (imageView == null) break findViews;
            id = 2131361952;
            View dividerView = ViewFinder.findChildViewById(id, rootView);
            if (dividerView == null) break findViews;
            id = 2131361953;
            FrameLayout overlayLayout = (FrameLayout) ViewFinder.findChildViewById(id, rootView);
            if (overlayLayout == null) break findViews;
            id = 2131361954;
            TextView fourthTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (fourthTextView == null) break findViews;
            id = 2131362327;
            RelativeLayout firstRelativeLayout = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
            if (firstRelativeLayout == null) break findViews;
            id = 2131362385;
            CardView secondCardView = (CardView) ViewFinder.findChildViewById(id, rootView);
            if (secondCardView == null) break findViews;
            id = 2131362444;
            RelativeLayout secondRelativeLayout = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
            if (secondRelativeLayout == null) break findViews;
            id = 2131362445;
            LinearLayout secondLinearLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (secondLinearLayout == null) break findViews;
            id = 2131362491;
            TextView fifthTextView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (fifthTextView == null) break findViews;
            id = 2131362509;
            LinearLayout thirdLinearLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (thirdLinearLayout == null) break findViews;
            id = 2131362513;
            LinearLayout fourthLinearLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (fourthLinearLayout == null) break findViews;
            id = 2131362516;
            LinearLayout fifthLinearLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (fifthLinearLayout == null) break findViews;
            id = 2131362531;
            LinearLayout sixthLinearLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (sixthLinearLayout == null) break findViews;
            id = 2131362532;
            LinearLayout seventhLinearLayout = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (seventhLinearLayout == null) break findViews;
            id = 2131363302;
            RelativeLayout thirdRelativeLayout = (RelativeLayout) ViewFinder.findChildViewById(id, rootView);
            if (thirdRelativeLayout == null) break findViews;
            id = 2131363503;
            CardView thirdCardView = (CardView) ViewFinder.findChildViewById(id, rootView);
            if (thirdCardView == null) break findViews;
            id = 2131363817;
            if ((LinearLayout) ViewFinder.findChildViewById(id, rootView) == null) break findViews;
            id = 2131363890;
            CardView fourthCardView = (CardView) ViewFinder.findChildViewById(id, rootView);
            if (fourthCardView == null) break findViews;

            // Arguments must follow HomeOneBinding's constructor order; the root is cast to
            // LinearLayoutCompat, so the layout's root must be that type.
            binding = new HomeOneBinding((LinearLayoutCompat) rootView,
                    firstLinearLayout, firstTextView, secondTextView, firstCardView, thirdTextView,
                    imageView, dividerView, overlayLayout, fourthTextView, firstRelativeLayout,
                    secondCardView, secondRelativeLayout, secondLinearLayout, fifthTextView, thirdLinearLayout,
                    fourthLinearLayout, fifthLinearLayout, sixthLinearLayout, seventhLinearLayout,
                    thirdRelativeLayout, thirdCardView, fourthCardView);
            // The results are discarded, but each requireContext call still throws
            // IllegalStateException if the fragment is detached.
            requireContext();
            View header = binding.headerView;
            requireContext();
            View side = binding.sideLayout;

            // Greeting by hour of day
            String hour = new SimpleDateFormat("HH").format(new Date());
            // The hour is formatted as a two-digit 24-hour string; the six branches cover 05–07,
            // 08–10, 11–12, 13–18, 19–23 and 00–04, i.e. all 24 values. Example: at 14:30 the
            // string is "14" and the afternoon greeting is set.
            if (hour.equals("05") || hour.equals("06") || hour.equals("07")) {
                binding.greetingText.setText("早上好，一日之计在于晨，冲冲冲！");
            } else if (hour.equals("08") || hour.equals("09") || hour.equals("10")) {
                binding.greetingText.setText("上午好，对关心的人问好了吗？");
            } else if (hour.equals("11") || hour.equals("12")) {
                binding.greetingText.setText("中午好，吃了饭吗？");
            } else if (hour.equals("13") || hour.equals("14") || hour.equals("15")
                    || hour.equals("16") || hour.equals("17") || hour.equals("18")) {
                binding.greetingText.setText("下午好，今天辛苦啦");
            } else if (hour.equals("19") || hour.equals("20") || hour.equals("21")
                    || hour.equals("22") || hour.equals("23")) {
                binding.greetingText.setText("晚上好，对喜欢的人说晚安了吗！");
            } else if (hour.equals("00") || hour.equals("01") || hour.equals("02")
                    || hour.equals("03") || hour.equals("04")) {
                binding.greetingText.setText("已经很晚了，乖乖要睡觉了噢~");
            }

            RelativeLayout secondToolButton = binding.secondToolButton;
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
            // Each tool button gets a two-colour gradient from top-left to bottom-right, with both
            // colours read from resources.
            AppUtils.setGradientBackground(secondToolButton, orientation,
                    new int[]{requireContext().getColor(2131099744), requireContext().getColor(2131100527)});
            AppUtils.setGradientBackground(binding.firstToolButton, orientation,
                    new int[]{requireContext().getColor(2131099676), requireContext().getColor(2131100526)});
            AppUtils.setGradientBackground(binding.fourthToolButton, orientation,
                    new int[]{requireContext().getColor(2131099766), requireContext().getColor(2131100529)});
            AppUtils.setGradientBackground(binding.fifthToolButton, orientation,
                    new int[]{requireContext().getColor(2131099767), requireContext().getColor(2131100530)});
            AppUtils.setGradientBackground(binding.thirdToolButton, orientation,
                    new int[]{requireContext().getColor(2131100500), requireContext().getColor(2131100531)});

            // Every button and card gets its own index, 0–4 for the tool buttons, 5–7 for the
            // cards and 8 for the weather card, so one listener class can tell the views apart.
            binding.firstToolButton.setOnClickListener(new HomeClickListener(this, 0));
            binding.secondToolButton.setOnClickListener(new HomeClickListener(this, 1));
            binding.thirdToolButton.setOnClickListener(new HomeClickListener(this, 2));
            binding.fourthToolButton.setOnClickListener(new HomeClickListener(this, 3));
            binding.fifthToolButton.setOnClickListener(new HomeClickListener(this, 4));

            binding.firstCard.setOnClickListener(new HomeClickListener(this, 5));
            binding.secondCard.setOnClickListener(new HomeClickListener(this, 6));
            binding.thirdCard.setOnClickListener(new HomeClickListener(this, 7));
            binding.weatherCard.setOnClickListener(new HomeClickListener(this, 8));

            // Landscape: lay the button rows side by side with equal weight
            boolean isLandscape = AppUtils.isLandscape(requireContext());
            // In landscape the two button rows sit side by side, sharing one LayoutParams with
            // weight 1 so they split the width equally. The side layout and divider become
            // INVISIBLE, which keeps their space unlike GONE, and the content gets a 20 dp top
            // margin converted to pixels.
            if (isLandscape) {
                binding.buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams colWeight = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                binding.topButtonRow.setLayoutParams(colWeight);
                binding.bottomButtonRow.setLayoutParams(colWeight);
                binding.sideLayout.setVisibility(View.INVISIBLE);
                binding.sideDivider.setVisibility(View.INVISIBLE);
                AppUtils.setMargins(binding.contentLayout, 0, AppUtils.dpToPx(requireContext(), 20f), 0, 0);
            }

            imageUrl = "https://cdn.toolbox.example/upload/dayhot_wallpaper.jpg";

            HashMap params = new HashMap<>();
            // params starts empty; the returned sign is used twice, in the request body and as the
            // SIGN header.
            String sign = I0_2.r("timestamp", params, params);

            // The builder is taken from the ApiCallback's target and must receive its URL and
            // header before enqueue, which sends it.
            ApiCallback apiCallback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
            Request.Builder request = (Request.Builder) apiCallback.target;
            request.url("https://api.toolbox.example/topic/list");
            request.addHeader("SIGN", sign);

            // The request runs asynchronously, so the root is returned before any reply arrives
            // and the reply is handled through WidgetCallbackHolder with index 10.
            apiCallback.enqueue(new WidgetCallbackHolder(this, 10));
            return binding.root;
        }
        // Reached only after a failed lookup; the numeric id is turned into its resource name for
        // the exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Restores the cards hidden during a transition.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // Brings the first and third cards back to full visibility and opacity; does nothing
        // before the view has been built.
        if (binding != null) {
            binding.firstCard.setVisibility(View.VISIBLE);
            binding.firstCard.setAlpha(1f);
            binding.thirdCard.setVisibility(View.VISIBLE);
            binding.thirdCard.setAlpha(1f);
        }
    }
}
