/*
 * Screen for writing a text post with picked images, sent either to a chosen plate or, when
 * launched with the extra from=feedback, as feedback of a given type. onCreate binds every view,
 * loads device images (asking for media permissions first if needed), fetches plates or sets up
 * feedback mode, and wires listeners that call back into the update methods here. Picked images
 * live in the shared SelectedImagePaths store, which onDestroy clears. submitPost and
 * submitFeedback send a signed request, and fillShequPost and fillFeedbackPost shape post objects.
 * finish can capture a scaled screenshot into transitionBitmap for a zoom-out exit.
 */
package com.galderix.kit.ui;

import okhttp3.Request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.PixelCopy;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewLookup;
import common.StringUtils;
import common.CardDialog;
import app.screens.FeedBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.hjq.permissions.XXPermissions;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.ImagePreviewAdapter;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class IssuePostActivity extends BaseActivity implements app.dallara.callbacks.ImageLoader {
    /**
     * Tag words for plate 1 (this array) and plate 5 (next); updateHint lists the same words in
     * the input hint.
     */
    public static final String[] typeOneTags = {"情头", "情侣头像", "动漫", "卡通", "动画", "男", "男生", "男头", "女", "女生", "女头", "闺蜜"};
    public static final String[] typeFiveTags = {"人物", "二次元", "卡通", "动画", "自由", "自然", "风光", "创意", "设计", "游戏"};

    public FeedBinding binding;
    /**
     * True while the panel opened by expandMenu is shown; both expandMenu and collapseMenu test
     * it, so repeated calls do nothing.
     */
    public boolean expanded = false;
    /**
     * Set once finish starts the screenshot exit, so any later finish call skips the capture and
     * finishes at once.
     */
    public boolean finishing;
    public boolean unusedFlag;
    public ImagePreviewAdapter imageAdapter;
    public final Gson gson = new Gson();

    public boolean fromFeedback = false;
    public DallaRa dallaRa;
    public boolean submitting;
    /**
     * List that selectedIndex points into; updateSelectionUi treats a null list or an out-of-range
     * index as no focused image.
     */
    public ArrayList<String> selectedPaths;
    /**
     * The sidebar's elevation as laid out, read once in onCreate.
     */
    public float elevation;
    /**
     * Backs imageAdapter; reloadImages refills this same list object rather than replacing it, so
     * the adapter keeps seeing it.
     */
    public ArrayList<Image> imageItems;
    /**
     * Handed to the viewer only while live photos are allowed; refreshLiveMode passes null in
     * their place otherwise.
     */
    public app.dallara.callbacks.ImageFileLoader livePhotoProvider;
    public IssuePostCallback liveModeListener;
    public ImageSelectAdapter pickerAdapter;
    public ImageGridAdapter tagAdapter;

    /**
     * Static hand-off for the exit screenshot set in finishWithBitmap; it is null when the window
     * had no size to capture, and it keeps its value until set again.
     */
    public static Bitmap transitionBitmap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent; the root is cast to ConstraintLayout below and becomes the
        // content only after every required view is found.
        View root = layoutInflater.inflate(2131558454, null, false);

        // Look up every required view; the id of the first missing one is reported below.
        int id;
        // Breaking out of this labeled block skips the binding constructor, so binding stays null
        // and id still names the view that failed.
        bind:
        {
            id = 2131361904;
            RelativeLayout toolbarLayout = (RelativeLayout) ViewLookup.findChildViewById(id, root);
            if (toolbarLayout == null) break bind;
            id = 2131361906;
            RelativeLayout sidebarLayout = (RelativeLayout) ViewLookup.findChildViewById(id, root);
            if (sidebarLayout == null) break bind;
            id = 2131361989;
            CardView cardView = (CardView) ViewLookup.findChildViewById(id, root);
            if (cardView == null) break bind;
            id = 2131362207;
            ImageView coverImage = (ImageView) ViewLookup.findChildViewById(id, root);
            if (coverImage == null) break bind;
            id = 2131362615;
            DallaRa imageViewer = (DallaRa) ViewLookup.findChildViewById(id, root);
            if (imageViewer == null) break bind;
            id = 2131362639;
            View lineView = ViewLookup.findChildViewById(id, root);
            if (lineView == null) break bind;
            id = 2131362644;
            CardView summaryCard = (CardView) ViewLookup.findChildViewById(id, root);
            if (summaryCard == null) break bind;
            id = 2131362948;
            ShapeableImageView profileImage = (ShapeableImageView) ViewLookup.findChildViewById(id, root);
            if (profileImage == null) break bind;
            id = 2131362981;
            TextView nameText = (TextView) ViewLookup.findChildViewById(id, root);
            if (nameText == null) break bind;
            id = 2131363018;
            CardView infoCard = (CardView) ViewLookup.findChildViewById(id, root);
            if (infoCard == null) break bind;
            id = 2131363025;
            ImageView thumbnailImage = (ImageView) ViewLookup.findChildViewById(id, root);
            if (thumbnailImage == null) break bind;
            id = 2131363028;
            LinearLayout tagLayout = (LinearLayout) ViewLookup.findChildViewById(id, root);
            if (tagLayout == null) break bind;
            id = 2131363036;
            RecyclerView tagList = (RecyclerView) ViewLookup.findChildViewById(id, root);
            if (tagList == null) break bind;
            id = 2131363037;
            View topDivider = ViewLookup.findChildViewById(id, root);
            if (topDivider == null) break bind;
            id = 2131363038;
            View bottomDivider = ViewLookup.findChildViewById(id, root);
            if (bottomDivider == null) break bind;
            id = 2131363075;
            ImageView badgeImage = (ImageView) ViewLookup.findChildViewById(id, root);
            if (badgeImage == null) break bind;
            id = 2131363076;
            RelativeLayout badgeLayout = (RelativeLayout) ViewLookup.findChildViewById(id, root);
            if (badgeLayout == null) break bind;
            id = 2131363078;
            MaterialCardView statusCard = (MaterialCardView) ViewLookup.findChildViewById(id, root);
            if (statusCard == null) break bind;
            id = 2131363080;
            RelativeLayout filterLayout = (RelativeLayout) ViewLookup.findChildViewById(id, root);
            if (filterLayout == null) break bind;
            id = 2131363081;
            RelativeLayout historyLayout = (RelativeLayout) ViewLookup.findChildViewById(id, root);
            if (historyLayout == null) break bind;
            id = 2131363082;
            RecyclerView historyList = (RecyclerView) ViewLookup.findChildViewById(id, root);
            if (historyList == null) break bind;
            id = 2131363083;
            TextView countText = (TextView) ViewLookup.findChildViewById(id, root);
            if (countText == null) break bind;
            id = 2131363117;
            RecyclerView imageList = (RecyclerView) ViewLookup.findChildViewById(id, root);
            if (imageList == null) break bind;
            id = 2131363126;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewLookup.findChildViewById(id, root);
            if (refreshLayout == null) break bind;
            id = 2131363153;
            RecyclerView plateList = (RecyclerView) ViewLookup.findChildViewById(id, root);
            if (plateList == null) break bind;
            // The root itself is cast rather than looked up; a layout whose root is not a
            // ConstraintLayout throws ClassCastException here.
            ConstraintLayout rootLayout = (ConstraintLayout) root;
            id = 2131363269;
            MaterialCardView priceCard = (MaterialCardView) ViewLookup.findChildViewById(id, root);
            if (priceCard == null) break bind;
            id = 2131363277;
            RelativeLayout actionLayout = (RelativeLayout) ViewLookup.findChildViewById(id, root);
            if (actionLayout == null) break bind;
            id = 2131363436;
            EditText searchInput = (EditText) ViewLookup.findChildViewById(id, root);
            if (searchInput == null) break bind;
            // Some views are only checked for presence and are not passed to the binding.
            id = 2131363446;
            if ((MaterialCardView) ViewLookup.findChildViewById(id, root) == null) break bind;
            id = 2131363441;
            TextView hintText = (TextView) ViewLookup.findChildViewById(id, root);
            if (hintText == null) break bind;
            id = 2131363456;
            if ((RelativeLayout) ViewLookup.findChildViewById(id, root) == null) break bind;
            id = 2131363480;
            TextView discountText = (TextView) ViewLookup.findChildViewById(id, root);
            if (discountText == null) break bind;
            id = 2131363507;
            MaterialCardView ratingCard = (MaterialCardView) ViewLookup.findChildViewById(id, root);
            if (ratingCard == null) break bind;
            id = 2131363508;
            FrameLayout progressContainer = (FrameLayout) ViewLookup.findChildViewById(id, root);
            if (progressContainer == null) break bind;
            id = 2131363509;
            View emptyView = ViewLookup.findChildViewById(id, root);
            if (emptyView == null) break bind;
            id = 2131363525;
            if ((ImageView) ViewLookup.findChildViewById(id, root) == null) break bind;
            id = 2131363526;
            TextView titleText = (TextView) ViewLookup.findChildViewById(id, root);
            if (titleText == null) break bind;
            id = 2131363527;
            LinearLayout menuLayout = (LinearLayout) ViewLookup.findChildViewById(id, root);
            if (menuLayout == null) break bind;
            id = 2131363528;
            if ((LinearLayout) ViewLookup.findChildViewById(id, root) == null) break bind;

            // Only reached when every lookup succeeded.
            binding = new FeedBinding(rootLayout, toolbarLayout, sidebarLayout, cardView, coverImage, imageViewer,
                    lineView, summaryCard, profileImage, nameText, infoCard, thumbnailImage, tagLayout, tagList,
                    topDivider, bottomDivider, badgeImage, badgeLayout, statusCard, filterLayout, historyLayout,
                    historyList, countText, imageList, refreshLayout, plateList, rootLayout, priceCard,
                    actionLayout, searchInput, hintText, discountText, ratingCard, progressContainer, emptyView,
                    titleText, menuLayout);
        }
        // binding is null only if the block exited early; turning id into its resource name makes
        // the crash message point at the missing view.
        if (binding == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView(binding.rootLayout);
        // Moves the toolbar down by the status bar height so it sits below the bar.
        AppUtils.setMargins(binding.toolbarLayout, 0, AppUtils.getStatusBarHeight(binding.rootLayout.getContext()), 0, 0);

        // Later code uses this field instead of going through binding.
        dallaRa = binding.imageViewer;
        this.elevation = binding.sidebarLayout.getElevation();
        dallaRa.setTranslucentStatus(0);
        dallaRa.setLiveBadgeTopInset(AppUtils.getStatusBarHeight(this) + AppUtils.dpToPx(this, 50.0F));
        dallaRa.setIndexProvider(null);
        // The viewer loads its images through loadImage below.
        dallaRa.setLoader(this);

        livePhotoProvider = new LocalImageFileLoader();
        liveModeListener = new IssuePostCallback(this);
        // Runs after livePhotoProvider and liveModeListener are set, because it hands them to the
        // viewer; plateId is still null at this point, so live mode starts enabled.
        refreshLiveMode();

        // The app's system-bar insets listener (pads the panel clear of the bars; edge-to-edge page).
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(binding.filterLayout, new listener.DismissListener(10));

        // The number given to each IssuePostClickListener selects which action that listener runs.
        binding.badgeImage.setOnClickListener(new IssuePostClickListener(this, 0));

        binding.priceCard.setOnClickListener(new IssuePostClickListener(this, 1));

        // The list has to exist before the adapter is built around it.
        imageItems = new ArrayList<>();

        imageAdapter = new ImagePreviewAdapter(this, imageItems);
        binding.historyList.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.historyList.setAdapter(imageAdapter);
        // Two separate IssuePostCallback instances act as the adapter's image loader and its
        // remove listener.
        imageAdapter.imageLoader = new IssuePostCallback(this);
        imageAdapter.removeListener = new IssuePostCallback(this);

        binding.statusCard.setOnClickListener(new IssuePostClickListener(this, 2));

        dallaRa.setOnStateChangedListener(new IssuePostImageCallback(this, 4));

        // The overlay and the top divider share this top-to-bottom orientation; the bottom
        // divider's gradient runs the other way.
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        AppUtils.setGradientBackground(binding.overlayLayout,
                orientation,
                new int[]{binding.rootLayout.getContext().getColor(R.color.card_gray_overlay),
                        binding.rootLayout.getContext().getColor(R.color.transparent)});
        AppUtils.setGradientBackground(binding.bottomDivider,
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{binding.rootLayout.getContext().getColor(R.color.divider_gray),
                        binding.rootLayout.getContext().getColor(R.color.card_gray_overlay)});
        AppUtils.setGradientBackground(binding.topDivider,
                orientation,
                new int[]{binding.rootLayout.getContext().getColor(R.color.divider_gray),
                        binding.rootLayout.getContext().getColor(R.color.card_gray_overlay)});

        // Device images load at once only when both image and video read permissions are held;
        // otherwise the permission request's callback, case 6, takes over.
        if (XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES") &&
                XXPermissions.isGranted(this, "android.permission.READ_MEDIA_VIDEO")) {
            LivePhotoUtils.loadSdImagesAsync(binding.rootLayout.getContext(), new IssuePostImageCallback(this, 1));
        } else {
            XXPermissions.with(this)
                    .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
                    .request(new IssuePostImageCallback(this, 6));
        }

        // Null-safe check of the launch extra; any other value, or none, means plate posting.
        fromFeedback = "feedback".equals(getIntent() != null ? getIntent().getStringExtra("from") : null);
        // Feedback mode hides the tag row, disables the info card and shows the feedback type as
        // the card's label.
        if (fromFeedback) {
            feedbackType = getIntent().getStringExtra("feedback_type");
            feedbackType = com.xiaomi.push.service.I0_2.h(com.xiaomi.push.service.I0_2.b(feedbackType));
            binding.discountText.setText("提交反馈");
            binding.tagLayout.setVisibility(View.GONE);
            binding.infoCard.setEnabled(false);
            binding.profileImage.setVisibility(View.VISIBLE);

            binding.nameText.setText(feedbackType);
            binding.nameText.setTextColor(binding.rootLayout.getContext().getColor(R.color.text_primary));
            binding.infoCard.setCardBackgroundColor(binding.rootLayout.getContext().getColor(R.color.text_secondary_light));

            updateSubmitButton();
        } else {
            // Plate mode fetches the plate list, and IssuePostImageCallback case 0 handles the
            // reply.
            ApiCallback apiCallback = new ApiCallback();
            ((Request.Builder) apiCallback.target).url("https://api.postboard.example/shequ/plate");
            apiCallback.enqueue(new IssuePostImageCallback(this, 0));

        }

        // Text edits are watched by InputTextWatcher case 0.
        binding.searchInput.addTextChangedListener(new InputTextWatcher(this, 0));

        binding.infoCard.setOnClickListener(new IssuePostClickListener(this, 3));

        binding.emptyView.setOnClickListener(new IssuePostClickListener(this, 4));
        binding.summaryCard.setOnClickListener(new IssuePostClickListener(this, 5));

        binding.coverImage.setOnClickListener(new IssuePostClickListener(this, 6));

        // Runs in both modes to set the submit card's starting opacity.
        updateSubmitButton();

        Intent intent = getIntent();
        // A non-zero plate_id presets the plate; because 0 stands for absent, plate 0 cannot be
        // preset this way.
        if (intent != null && intent.getIntExtra("plate_id", 0) != 0) {
            plateId = intent.getIntExtra("plate_id", 0);
            plateName = intent.getStringExtra("plate_name");
            plateImg = intent.getStringExtra("plate_img");

            binding.nameText.setText(plateName);
            binding.nameText.setTextColor(binding.rootLayout.getContext().getColor(R.color.text_primary));
            binding.infoCard.setCardBackgroundColor(binding.rootLayout.getContext().getColor(R.color.text_secondary_light));
            // Disabling the card keeps a preset plate from being changed through it.
            binding.infoCard.setEnabled(false);
            updateHint();

            updateSubmitButton();
        }

        // The back callback is tied to this activity's lifecycle and runs ActivityCheckRunnable
        // case 0.
        getOnBackPressedDispatcher().addCallback(this,
                new androidx.fragment.app.W_2(true, new ActivityCheckRunnable(this, 0), 1));

    }

    /**
     * Applies the live-photo rule for the current plateId to both picker adapters and to the
     * viewer, touching each adapter only when its flag actually changes.
     */
    public final void refreshLiveMode() {
        // Live photos stay off for plates 1 and 5.
        boolean liveEnabled = true;
        // The null check comes first because comparing a null Integer with == 1 would unbox it and
        // throw.
        if (plateId != null && (plateId == 1 || plateId == 5)) {
            liveEnabled = false;
        }
        // ImagePicker adapters
        if (pickerAdapter != null && pickerAdapter.showLivePhoto != liveEnabled) {
            pickerAdapter.showLivePhoto = liveEnabled;
            // An adapter with no data yet is not redrawn.
            if (pickerAdapter.images != null) {
                pickerAdapter.notifyDataSetChanged();
            }
        }
        if (tagAdapter != null && tagAdapter.loadImages != liveEnabled) {
            tagAdapter.loadImages = liveEnabled;
            if (tagAdapter.items != null) {
                tagAdapter.notifyDataSetChanged();
            }
        }
        // DallaRa
        if (dallaRa == null) return;
        // Passing null for the provider and the listener switches live handling off in the viewer.
        dallaRa.setLivePhotoProvider(liveEnabled ? livePhotoProvider : null);
        dallaRa.setOnLiveModeChangedListener(liveEnabled ? liveModeListener : null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rescans device images on every resume, including the first one right after onCreate, and
        // without the permission check that onCreate makes.
        LivePhotoUtils.loadSdImagesAsync(this, new IssuePostImageCallback(this, 5));
    }

    /**
     * Builds a picker list of at most 21 entries: a leading slot followed by the folder's first 20
     * images; e.g. 35 images give 21 entries and 3 give 4. A null image list would throw at
     * size().
     */
    public static ArrayList<Image> buildImageList(Folder folder) {
        ArrayList<Image> images = new ArrayList<>();
        // Index 0 holds an Image built with null, ahead of the real images.
        Image header = new Image(null);
        images.add(0, header);
        ArrayList<Image> src = folder.getImages();
        int max = Math.min(src.size(), 20);
        for (int i = 0; i < max; i++) {
            images.add(src.get(i));
        }
        return images;
    }

    /**
     * -1 means no image is focused.
     */
    public int selectedIndex = -1;
    public String plateName = null;
    /**
     * null means no plate has been chosen; refreshLiveMode and updateHint check for null before
     * comparing it.
     */
    public Integer plateId = null;
    public String plateImg = null;

    /**
     * Filled only in feedback mode, from the feedback_type extra.
     */
    public String feedbackType = null;

    public final void confirmExit() {
        // Leave at once when nothing was typed or picked; otherwise ask first.
        if (binding.searchInput.getText() == null || binding.searchInput.getText().toString().trim().isEmpty()) {
            // Reached only when the text is blank, whitespace included; the screen closes without
            // asking only if no image is picked either.
            boolean empty;
            // The shared path list is read under its own lock.
            synchronized (SelectedImagePaths.lock) {
                empty = SelectedImagePaths.paths.isEmpty();
            }
            if (empty) {
                finish();
                return;
            }
        }
        // Otherwise a confirm dialog is shown: its secondary button, "退出", leads to
        // IssuePostCallback, while the positive button, "取消", only closes the dialog.
        CardDialog dialog = CardDialog.build(this);
        dialog.setFooterText("提示");
        dialog.setMessageText("退出后内容将不会保存，确定退出吗？");
        // The message view is reached through CardDialog's static dialog field and is centered
        // only if it is found.
        TextView msgText = (TextView) CardDialog.dialog.findViewById(R.id.content_view_1cc);
        if (msgText != null) {
            msgText.setGravity(Gravity.CENTER);
        }
        dialog.setSecondaryText("退出");
        dialog.setPositiveText("取消");
        dialog.setSecondaryClickListener(new IssuePostCallback(this));
        dialog.showDialog();
    }

    /**
     * Returns the current folder's Image whose path matches, or a bare jpeg Image built from the
     * path when none matches; it returns null only when no folder or image list is loaded.
     */
    public final Image findImage(String path) {
        if (currentFolder == null || currentFolder.getImages() == null) return null;
        for (Image item : currentFolder.getImages()) {
            if (path.equals(item.getPath())) {
                return item;
            }
        }
        return new Image(0, path, 0, "", "image/jpeg", 0, 0);
    }

    public Folder currentFolder = null;

    /**
     * The focused path is the selectedPaths entry at selectedIndex, or none when either is unset
     * or the index is out of range. The action row shows only while that path is still selected.
     * The counter reads count over 9, e.g. 3 picks show "已选择 3/9".
     */
    public final void updateSelectionUi() {
        String focusedPath = selectedPaths != null && selectedIndex >= 0 && selectedIndex < selectedPaths.size()
                ? selectedPaths.get(selectedIndex) : null;
        boolean hasSelection = focusedPath != null && SelectedImagePaths.containsPath(focusedPath);
        binding.actionLayout.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
        binding.countText.setText("已选择 "+SelectedImagePaths.count()+"/"+9);
        if (imageAdapter != null) {
            imageAdapter.setSelectedPath(focusedPath);
        }
    }

    /**
     * Rebuilds the preview list from the shared selection in its order, using zero ids and sizes
     * and a jpeg type, then redraws the whole adapter; it does nothing before onCreate sets up
     * both fields.
     */
    public final void reloadImages() {
        if (imageItems == null || imageAdapter == null) return;
        imageItems.clear();
        ArrayList<String> paths = SelectedImagePaths.getPaths();
        for (String p : paths) {
            imageItems.add(new Image(0, p, 0, "", "image/jpeg", 0, 0));
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The expanded guard keeps a second call from restarting the animations. The arrow turns to 90
     * degrees, the container is raised above its siblings, and the scrim fades in from 0.
     */
    public final void expandMenu() {
        if (expanded) return;
        expanded = true;
        binding.thumbnailImage.animate().rotation(90).setDuration(300).start();
        binding.progressContainer.setVisibility(View.VISIBLE);
        binding.progressContainer.bringToFront();
        binding.emptyView.setAlpha(0);
        binding.emptyView.animate().alpha(1).setDuration(250).start();

        // The rating card's part is posted to run later, as IssuePostRunnable case 0.
        binding.ratingCard.post(new IssuePostRunnable(this, 0));
    }

    /**
     * The expanded guard makes a second call do nothing.
     */
    public final void collapseMenu() {
        if (!expanded) return;
        expanded = false;
        binding.thumbnailImage.animate().rotation(-90).setDuration(300).start();
        binding.emptyView.animate().alpha(0).setDuration(200).start();
        // Slides the card up by its own height; IssuePostRunnable case 1 runs only once the slide
        // ends, so that step waits for the animation.
        binding.ratingCard.animate()
                .translationY(-binding.ratingCard.getHeight())
                .setDuration(250)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new IssuePostRunnable(this, 1))
                .start();

    }

    /**
     * Only plates 1 and 5 get a hint; other plates keep whatever hint is already set, and null
     * returns early because the comparisons would unbox it.
     */
    public final void updateHint(){
        if (plateId == null){
            return;
        }
        if (plateId == 1){
            binding.searchInput.setHint("发布内容需带上 情头 | 情侣头像 | 动漫 | 卡通 | 动画 | 男 | 男生 | 男头 | 女 | 女生 | 女头 | 闺蜜");
        }
        else if (plateId == 5){
            binding.searchInput.setHint("发布内容需带上 人物 | 二次元 | 卡通 | 动画 | 自由 | 自然 | 风光 | 创意 | 设计 | 游戏");
        }

    }

    /**
     * This method never disables the submit card, it only dims it to half opacity while the text
     * is empty or, outside feedback mode, no plate name is set; e.g. feedback mode with text gives
     * full opacity.
     */
    public final void updateSubmitButton() {
        boolean textEmpty = (binding.searchInput.getText() != null
                ? StringUtils.textOf(binding.searchInput) : "").isEmpty();
        boolean noPlate = !fromFeedback && plateName == null;
        if (textEmpty || noPlate) {
            binding.summaryCard.setAlpha(0.5f);
        } else {
            binding.summaryCard.setAlpha(1f);
        }
    }

    /**
     * Fills a FeedbackPost in place: sets the current user as JSON, uses feedbackType when the
     * type is null or empty, and defaults praise to "false" and the like count, post count and
     * status to 0, keeping any values already set.
     */
    public final void fillFeedbackPost(FeedbackPost p, int fileN, String fileList){
        UserManager userManager = new UserManager(this);
        User user = userManager.loadUser();
        p.setUser(gson.toJson(user));
        if (p.getType() == null || p.getType().isEmpty()){
            p.setType(feedbackType);
        }
        p.setIspraise(p.getIspraise() != null ? p.getIspraise() : "false");
        p.setLike(p.getLike() != null ? p.getLike() : 0);
        p.setPosts(p.getPosts()!=null?p.getPosts():0);
        if (p.getStatus() == null) {
            p.setStatus(0);
        }

        // With no files the post is text only, view type 0, and fileList is ignored.
        if (fileN == 0) {
            p.setViewType(0);
            return;
        }
        // fileList is trimmed and split on commas, and pieces that are blank after trimming are
        // skipped; e.g. " a, ,b " gives URIs a and b. A null or blank list gives an empty URI list
        // while the view type is still 1.
        ArrayList<Uri> uris = new ArrayList<>();
        if (fileList != null) {
            String trimmed = fileList.trim();
            if (trimmed.contains(",")) {
                for (String path : trimmed.split(",")) {
                    if (!path.trim().isEmpty()) {
                        uris.add(Uri.parse(path.trim()));
                    }
                }
            } else if (!trimmed.isEmpty()) {
                uris.add(Uri.parse(trimmed));
            }
        }
        p.setFile_list_uri(uris);
        p.setViewType(1);
    }


    /**
     * Shapes a ShequPost the same way, adding the current plate's id, name and image as JSON;
     * there is no status default here.
     */
    public final void fillShequPost(ShequPost p, int fileN, String fileList){
        UserManager userManager = new UserManager(this);
        User user = userManager.loadUser();
        p.setUser(gson.toJson(user));

        // Built from the current plate fields, so those must be set before this is called.
        ShequPlate sp = new ShequPlate();
        sp.setId(plateId);
        sp.setName(plateName);
        sp.setHeadImg(plateImg);
        p.setPlate(gson.toJson(sp));

        p.setLike(p.getLike() != null ? p.getLike() : 0);
        p.setPosts(p.getPosts()!=null?p.getPosts():0);
        p.setIspraise(p.getIspraise() != null ? p.getIspraise() : "false");

        if (fileN == 0) {
            p.setViewType(0);
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            // Pieces are parsed exactly as split, with no trimming or skipping; e.g. "a, b" gives
            // URIs "a" and " b".
            if (fileList.contains(",")) {
                for (String s : fileList.split(",")) {
                    uris.add(Uri.parse(s));
                }
            } else {
                uris.add(Uri.parse(fileList));
            }
            p.setFile_list_uri(uris);
            p.setViewType(1);
        }
    }

    /**
     * Sends a new post: the token, plate id, text, file count, file list and timestamp go into one
     * map, which is signed. The signature is passed to the body builder and also sent as the sign
     * header, and IssuePostCallback2 case 0 gets the reply along with the original arguments.
     */
    public final void submitPost(int fileN, String caption, String fileList) {
        UserManager userManager = new UserManager(this);
        User user = userManager.loadUser();

        HashMap<String, Object> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("u_token", user.getU_token());
        stringStringHashMap.put("p_id", plateId);
        stringStringHashMap.put("content", caption);
        stringStringHashMap.put("files", fileN);
        stringStringHashMap.put("file_list", fileList);
        stringStringHashMap.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(stringStringHashMap);
        ApiCallback apiCallback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, stringStringHashMap));
        Request.Builder builder = (Request.Builder) apiCallback.target;
        builder.url("https://api.postboard.example/shequ/issuePost");
        builder.header("sign", sign);
        apiCallback.enqueue(new IssuePostCallback2(this, caption, fileN, fileList, 0));
    }

    /**
     * Same flow as submitPost, but with the feedback type in place of the plate id and a different
     * endpoint; IssuePostCallback2 case 1 handles the reply.
     */
    public final void submitFeedback(int fileN, String caption, String fileList){
        UserManager userManager = new UserManager(this);
        User user = userManager.loadUser();
        HashMap<String, Object> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("u_token", user.getU_token());
        stringStringHashMap.put("type", feedbackType);
        stringStringHashMap.put("content", caption);
        stringStringHashMap.put("files", fileN);
        stringStringHashMap.put("file_list", fileList);
        stringStringHashMap.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(stringStringHashMap);

        ApiCallback apiCallback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, stringStringHashMap));
        Request.Builder builder = (Request.Builder) apiCallback.target;
        builder.url("https://api.postboard.example/feedback/issue");
        builder.header("sign", sign);
        apiCallback.enqueue(new IssuePostCallback2(this, caption, fileN, fileList, 1));

    }

    /**
     * A plain finish unless the activity was launched with zoom_from_nav; in that case it captures
     * the window once into a bitmap and finishes through finishWithBitmap.
     */
    @Override
    public final void finish() {
        if (finishing) {
            super.finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null || !intent.getBooleanExtra("zoom_from_nav", false)) {
            super.finish();
            return;
        }
        // Set before the capture starts, so a finish call during the capture goes straight to
        // super.finish.
        finishing = true;

        View decor = getWindow().getDecorView();
        int srcW = decor.getWidth(), srcH = decor.getHeight();
        // A window that has not been laid out has no size, so the activity finishes without a
        // bitmap.
        if (srcW <= 0 || srcH <= 0) {
            finishWithBitmap(null);
            return;
        }

        // Caps the longer side at 1080 px and never scales up; e.g. 1440x3200 gives a scale of
        // 0.3375 and a 486x1080 bitmap, while 720x1280 stays as it is. Math.max(1, ...) keeps each
        // side from reaching zero.
        final int MAX_SIDE = 1080;
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(srcW, srcH));
        int bmpW = Math.max(1, (int) (srcW * scale));
        int bmpH = Math.max(1, (int) (srcH * scale));
        Bitmap screenshot = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);

        // From API 26, PixelCopy copies the window asynchronously, scaled to the bitmap's size,
        // and PixelCopyCallback gets the result on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PixelCopy.request(getWindow(), screenshot,
                    new PixelCopyCallback(this, screenshot),
                    new Handler(Looper.getMainLooper()));
        } else {
            // Older versions draw the decor view synchronously through a scaled canvas.
            Canvas canvas = new Canvas(screenshot);
            canvas.scale(scale, scale);
            decor.draw(canvas);
            finishWithBitmap(screenshot);
        }
    }

    @Override
    public final void onDestroy() {
        // Clears the shared picker state and the selection so the next launch starts empty.
        ImagePickerSheet.reset();
        SelectedImagePaths.clear();
        super.onDestroy();
    }

    /**
     * Does nothing if the activity is already finishing or destroyed, so a late capture callback
     * cannot finish it twice; otherwise it stores the bitmap statically and finishes with no
     * transition animation.
     */
    public final void finishWithBitmap(Bitmap bmp) {
        if (!isFinishing() && !isDestroyed()) {
            transitionBitmap = bmp;
            super.finish();
            overridePendingTransition(0, 0);
        }
    }

    /** Viewer image loading, as in PostDetailActivity: Glide into the viewer's SplashTarget. */
    @Override
    public final void loadImage(android.content.Context context, Uri primaryUri, app.dallara.callbacks.SecretToggleCallback callback) {
        com.bumptech.glide.Glide.with(context).load(primaryUri).into(new splash.SplashTarget(callback));
    }
}
