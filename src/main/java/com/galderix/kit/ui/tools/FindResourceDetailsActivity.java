/*
 * Shows the ShequPost passed in the "post" extra: its first image as a banner, its text, the
 * embedded user's image, remark name, time and expiry, the dividerView card driven by isAttention,
 * and a grid of every image that opens in the DallaRa viewer. onCreate does all the work in one
 * pass: it binds views, reads the post (finishing if it is absent), parses the user JSON, loads
 * images with Glide, picks the grid's column count and wires click listeners that reach
 * FindResourceClickListener2 by integer code. networkCallback is registered with UserManager in
 * onCreate and removed in onDestroy, so those two calls must stay paired.
 */
package com.galderix.kit.ui.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;

import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.FansNotifyAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.UserManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import splash.SplashTarget;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import views.ViewLookup;

/**
 * Detail screen for the ShequPost passed in the "post" extra. It also acts as the ImageLoader for
 * its DallaRa.
 */
public class FindResourceDetailsActivity extends BaseActivity implements ImageLoader {

    /**
     * Assigned in onCreate before any other view access; every later method reads views only
     * through it.
     */
    public Views binding;

    /** The views of layout 2131558448 under the names this screen reads. */
    public static final class Views {
        public final FrameLayout headerView;
        public final ImageView thumbnailImage;
        public final MaterialCardView footerView;
        public final CardView bannerView;
        public final CardView dividerView;
        public final RelativeLayout contentLayout;
        public final RelativeLayout actionLayout;
        public final ImageView badgeView;
        public final CardView cardView;
        public final TextView shadowView;
        public final ShimmerRecyclerView subtitleView;
        /**
         * Holds the same ShimmerRecyclerView object as subtitleView, because the constructor
         * assigns both from one argument.
         */
        public final ShimmerRecyclerView imageList;
        public final LinearLayout rootContainer;
        public final TextView overlayView;
        public final TextView titleText;
        public final TextView progressView;
        public final ShapeableImageView spacerView;
        public final TextView emptyStateView;

        /**
         * Takes no imageList argument; imageList is filled from subtitleView.
         */
        public Views(FrameLayout headerView, ImageView thumbnailImage, MaterialCardView footerView, CardView bannerView,
                CardView dividerView, RelativeLayout contentLayout, RelativeLayout actionLayout, ImageView badgeView,
                CardView cardView, TextView shadowView, ShimmerRecyclerView subtitleView, LinearLayout rootContainer,
                TextView overlayView, TextView titleText, TextView progressView, ShapeableImageView spacerView,
                TextView emptyStateView) {
            this.headerView = headerView;
            this.thumbnailImage = thumbnailImage;
            this.footerView = footerView;
            this.bannerView = bannerView;
            this.dividerView = dividerView;
            this.contentLayout = contentLayout;
            this.actionLayout = actionLayout;
            this.badgeView = badgeView;
            this.cardView = cardView;
            this.shadowView = shadowView;
            this.subtitleView = this.imageList = subtitleView;
            this.rootContainer = rootContainer;
            this.overlayView = overlayView;
            this.titleText = titleText;
            this.progressView = progressView;
            this.spacerView = spacerView;
            this.emptyStateView = emptyStateView;
        }
    }

    /**
     * Read from the intent in onCreate; when it is null the activity finishes before any of the
     * post is shown.
     */
    public ShequPost post;

    public final Gson gson = new Gson();

    /**
     * Parsed from the post's JSON user string. It stays null when that string is null or empty and
     * is reset to null when parsing throws, and the null case leads onCreate down the reset
     * branch.
     */
    public User user;
    /**
     * The state updateAttentionButton renders; it starts false and is copied from the parsed user,
     * or put back to false on a parse error.
     */
    public boolean isAttention = false;

    public DallaRa dallaRa;
    public static final int DEFAULT_INDEX = 0;
    /**
     * Refilled in onCreate and handed to FansNotifyAdapter, so it has to hold the post's images
     * before the adapter is created.
     */
    public final java.util.ArrayList<Uri> imageUris = new java.util.ArrayList<>();

    // Set while the picked images are being saved (ActivityTaskRunnable 8); UiTask 15 clears it.
    public boolean isSaving = false;

    /**
     * Added to UserManager listeners at the start of onCreate and removed in onDestroy; leaving
     * out either call would leave the listener registered after the activity is gone.
     */
    public final AttentionChangeHandler networkCallback = new AttentionChangeHandler(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        // Inflated with no parent; bind throws a NullPointerException naming the first required
        // view that is missing.
        View root = getLayoutInflater().inflate(2131558448, null, false);
        binding = bind(root);
        setContentView(root);
        // Registered before the post check, so an early finish() still reaches onDestroy, which
        // unregisters it.
        UserManager.addListener(networkCallback);

        View headerView = binding.headerView;
        // Moves the banner down by the status bar height so it does not sit under the bar.
        AppUtils.setMargins(binding.bannerView, 0, AppUtils.getStatusBarHeight(headerView.getContext()), 0, 0);
        CardView cardView = binding.cardView;

        // The card's top margin is the status bar height plus dpToPx(15), which places it 15dp
        // below the bar.
        AppUtils.setMargins(cardView, 0, AppUtils.getStatusBarHeight(headerView.getContext()) + AppUtils.dpToPx(headerView.getContext(), 15), 0, 0);


        post = getIntent().getParcelableExtra("post");
        if (post == null) {
            finish();
            return;
        }


        dallaRa = findViewById(R.id.image_watcher);
        dallaRa.setLoader(this);
        // No index provider is given to the viewer.
        dallaRa.setIndexProvider(null);
        dallaRa.setOnPictureLongPressListener(new ActionDialogCallback(this));
        dallaRa.setOnStateChangedListener(new com.galderix.kit.ui.tools.FindResourceImageListener(this));

        // Each of these listeners is the same class built with a different code (0 to 3 here, 4
        // and 5 further down), so the code alone tells it which view was tapped.
        binding.thumbnailImage.setOnClickListener(new com.galderix.kit.ui.tools.FindResourceClickListener2(this, 0));

        binding.footerView.setOnClickListener(new com.galderix.kit.ui.tools.FindResourceClickListener2(this, 1));

        binding.shadowView.setOnClickListener(new com.galderix.kit.ui.tools.FindResourceClickListener2(this, 2));

        binding.titleText.setOnClickListener(new com.galderix.kit.ui.tools.FindResourceClickListener2(this, 3));

        // A missing or empty user string skips parsing, so user stays null.
        if (post.getUser() != null && !post.getUser().isEmpty()) {
            try {
                user = gson.fromJson(post.getUser(), User.class);
                if (user != null) {
                    isAttention = user.isIsattention();
                }
            } catch (Exception e) {
                user = null;
                isAttention = false;
            }
        }

        // The banner image comes from the first entry of the Uri list; when that list is null or
        // empty, it comes from the first comma-separated entry of the string, which is not trimmed
        // here. For example, "a.jpg,b.jpg" loads a.jpg.
        Uri loadUri = null;
        java.util.ArrayList<Uri> fileListUri = post.getFile_list_uri();
        if (fileListUri != null && !fileListUri.isEmpty()) {
            loadUri = fileListUri.get(0);
        } else if (post.getFile_list() != null && !post.getFile_list().isEmpty()) {
            String fileList = post.getFile_list();
            if (fileList.contains(",")) {
                loadUri = Uri.parse(fileList.split(",")[0]);
            } else {
                loadUri = Uri.parse(fileList);
            }
        }

        // The same automatic disk cache strategy is used for the banner and for the user image.
        DiskCacheStrategy requestOptions = DiskCacheStrategy.AUTOMATIC;

        if (loadUri != null) {
            // Decoded at 1080x1080 with a center crop and a cross-fade; when there is no image,
            // badgeView is left as the layout set it.
            Glide.with(this)
                    .load(loadUri)
                    .override(1080, 1080)
                    .centerCrop()
                    .diskCacheStrategy(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.badgeView);
        }

        // A null content shows as an empty text rather than being passed to setText.
        binding.shadowView.setText(post.getContent() != null ? post.getContent() : "");

        if (user != null) {
            RequestManager requestManager = Glide.with(this);
            RequestBuilder<Drawable> requestBuilder = I0_2.y(user, requestManager, 200, 200);

            // Placeholder 2131100546 is the same drawable the no-user branch sets directly.
            requestBuilder
                    .centerCrop()
                    .diskCacheStrategy(requestOptions)
                    .placeholder(2131100546)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(binding.spacerView);

            User currentUser = user;
            // Paired with RemarkCache.unbindView in the no-user branch.
            RemarkCache.bindRemark(this, binding.emptyStateView, currentUser.getId(), currentUser.getName());

            // One listener with code 5 serves both the user image and the name view.
            com.galderix.kit.ui.tools.FindResourceClickListener2 clickListener = new FindResourceClickListener2(this, 5);
            binding.spacerView.setOnClickListener(clickListener);
            binding.emptyStateView.setOnClickListener(clickListener);

            if (post.getTime() != null) {
                binding.progressView.setText(AppUtils.formatTime(post.getTime()));
            }
            if (currentUser.getEtime() != null) {
                AppUtils.bindExpireTime(this, currentUser.getEtime(), binding.overlayView, binding.rootContainer);
            }

            User loginUser = new UserManager(this).loadUser();
            // Both ids go through String.valueOf, so equal ids compare as text whatever their
            // types; the user's own post hides dividerView instead of showing its state.
            if (loginUser != null && String.valueOf(loginUser.getId()).equals(String.valueOf(user.getId()))) {
                binding.dividerView.setVisibility(View.GONE);
            } else {
                updateAttentionButton();
            }
        } else {
            // Without a user, the image, remark, time and dividerView are reset so that no
            // leftover user data is shown.
            binding.spacerView.setImageResource(2131100546);
            RemarkCache.unbindView(binding.emptyStateView);
            binding.emptyStateView.setText("");
            binding.progressView.setText("");
            binding.dividerView.setVisibility(View.GONE);
        }

        // Avatar sets and posts with two images get two columns, emoji four, the rest three.
        String resourceType = getIntent().getStringExtra("resourceType");
        // The order sets the precedence: an "emoji" resourceType gives 4 columns even when the
        // content matches a keyword, and the keywords win over any image count.
        String content = post.getContent();
        int spanCount = 3;
        if ("emoji".equals(resourceType)) {
            spanCount = 4;
        } else if (content != null && !content.isEmpty()
                && (content.contains("情头") || content.contains("情侣头像") ||
                content.contains("闺蜜") || content.contains("诡秘"))) {
            spanCount = 2;
        } else {
            // A non-empty Uri list decides the span count; otherwise the string is consulted, as
            // for the images shown. For example, "a,b" gives 2 columns, while one or three entries
            // give 3.
            java.util.ArrayList<Uri> fileList = post.getFile_list_uri();
            if (fileList != null && !fileList.isEmpty()) {
                spanCount = fileList.size() == 2 ? 2 : 3;
            } else {
                String fileListStr = post.getFile_list();
                if (fileListStr != null && !fileListStr.isEmpty()) {
                    String[] uris = fileListStr.split(",");
                    spanCount = uris.length == 2 ? 2 : 3;
                }
            }
        }

        java.util.ArrayList<Uri> uris = imageUris;
        // Cleared first so that the list holds only this post's images.
        uris.clear();
        
        java.util.ArrayList<Uri> fileListUris = post.getFile_list_uri();
        // Uses the same source priority as the banner image, but here each string entry is
        // trimmed. For example, "a, b" adds a and b.
        if (fileListUris != null && !fileListUris.isEmpty()) {
            uris.addAll(fileListUris);
        } else if (post.getFile_list() != null && !post.getFile_list().isEmpty()) {
            String fileList = post.getFile_list();
            String[] uriStrings = fileList.split(",");
            for (String uriString : uriStrings) {
                uris.add(Uri.parse(uriString.trim()));
            }
        }
        // The adapter also gets dallaRa, which is how a grid tap can open the viewer.
        FansNotifyAdapter adapter = new FansNotifyAdapter(this, uris, dallaRa);

        // The column count chosen above is applied to the grid here.
        binding.subtitleView.setLayoutManager(new GridLayoutManager(binding.subtitleView.getContext(), spanCount));
        binding.subtitleView.setAdapter(adapter);

        binding.subtitleView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Tells RecyclerView that adapter changes do not change the grid's own size.
        binding.subtitleView.setHasFixedSize(true);

        // Attached even when dividerView was hidden as the user's own post or because there is no
        // user.
        binding.dividerView.setOnClickListener(new com.galderix.kit.ui.tools.FindResourceClickListener2(this, 4));

        this.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // DallaRa handles back first; the activity finishes only when handleBackPressed
                // returns false.
                if (!dallaRa.handleBackPressed()) finish();
            }
        });
    }

    // Looks up every view of the layout in order and fails on the first one that is missing.
    private static Views bind(View root) {
        // A lookup whose result is dropped still makes bind fail when that view is missing from
        // the layout.
        requireView(2131361978, root);
        ImageView thumbnailImage = (ImageView) requireView(2131362207, root);
        requireView(2131362225, root);
        MaterialCardView footerView = (MaterialCardView) requireView(2131362361, root);
        CardView bannerView = (CardView) requireView(2131362509, root);
        requireView(2131362615, root);
        CardView dividerView = (CardView) requireView(2131362641, root);
        RelativeLayout contentLayout = (RelativeLayout) requireView(2131362642, root);
        RelativeLayout actionLayout = (RelativeLayout) requireView(2131362643, root);
        requireView(2131362646, root);
        ImageView badgeView = (ImageView) requireView(2131362696, root);
        requireView(2131362777, root);
        CardView cardView = (CardView) requireView(2131362792, root);
        TextView shadowView = (TextView) requireView(2131363067, root);
        ShimmerRecyclerView subtitleView = (ShimmerRecyclerView) requireView(2131363122, root);
        LinearLayout rootContainer = (LinearLayout) requireView(2131363205, root);
        TextView overlayView = (TextView) requireView(2131363207, root);
        TextView titleText = (TextView) requireView(2131363462, root);
        TextView progressView = (TextView) requireView(2131363466, root);
        ShapeableImageView spacerView = (ShapeableImageView) requireView(2131363822, root);
        TextView emptyStateView = (TextView) requireView(2131363823, root);
        // The root must be a FrameLayout; any other root type makes this cast throw.
        return new Views((FrameLayout) root, thumbnailImage, footerView, bannerView, dividerView,
                contentLayout, actionLayout, badgeView, cardView, shadowView, subtitleView, rootContainer,
                overlayView, titleText, progressView, spacerView, emptyStateView);
    }

    /**
     * Throws a NullPointerException with the resource name of the id, rather than returning null.
     */
    private static View requireView(int id, View root) {
        View view = ViewLookup.findViewIn(id, root);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * Shows one of two states: with isAttention true, dividerView gets colour 2131100471 and
     * actionLayout is shown; otherwise it gets colour 2131100470 and contentLayout is shown.
     * Exactly one of the two layouts is visible after each call.
     */
    public final void updateAttentionButton() {
        if (isAttention) {
            binding.dividerView.setCardBackgroundColor(getColor(2131100471));
            binding.actionLayout.setVisibility(View.VISIBLE);
            binding.contentLayout.setVisibility(View.GONE);
        } else {
            binding.dividerView.setCardBackgroundColor(getColor(2131100470));
            binding.actionLayout.setVisibility(View.GONE);
            binding.contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by DallaRa, since onCreate set this activity as its loader; it loads through the
     * passed context, not through the activity.
     */
    @Override
    public final void loadImage(Context context, Uri imgUri, final SecretToggleCallback secretToggleCallback) {
        // The loaded drawable reaches the DallaRa only through the callback wrapped in
        // SplashTarget.
        Glide.with(context).load(imgUri).into(new SplashTarget(secretToggleCallback));
    }

    @Override
    public final void onDestroy() {
        // Removes the listener added in onCreate before the base class tears down.
        UserManager.removeListener(networkCallback);
        super.onDestroy();
    }
}
