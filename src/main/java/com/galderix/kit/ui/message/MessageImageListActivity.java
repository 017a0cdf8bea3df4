/*
 * Shows a user's images in a three-column grid with load-more paging, and hosts a DallaRa viewer
 * for which the activity itself is the image loader. onCreate inflates the layout, checks seven
 * required views in a fixed order, and builds the binding. It reads id, headimg and name from the
 * intent, then wires the back button, load-more listener, adapter and viewer callbacks. At the end
 * it posts DispatchRunnable code 23 to the recycler. Back presses go to the viewer first, and the
 * activity finishes only when the viewer does not consume them.
 */
package com.galderix.kit.ui.message;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.UserManager;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.core.AudioFormat;
import app.adapter.GridSpacingDecoration;
import app.dispatch.ClickDispatcher;
import app.dispatch.DispatchRunnable;
import com.galderix.kit.utils.AppUtils;
import splash.SplashTarget;
import views.ViewLookup;

import java.util.ArrayList;

/**
 * Grid of a user's message images; the activity also acts as the ImageLoader for its own
 * DallaRa, through loadImage below.
 */
public class MessageImageListActivity extends BaseActivity implements ImageLoader {

    public static final int MAX_IMAGES = 0;

    public AudioFormat binding;

    public int userId;
    public String headImg, userName;
    public User user;
    public final ArrayList images = new ArrayList<>();
    public MultiTypeAdapter adapter;
    public int page = 1;
    public boolean loading = false;
    public boolean finished = false;
    public DallaRa dallaRa;

    @Override
    public final void onCreate(Bundle saved) {
        super.onCreate(saved);
        View root = getLayoutInflater().inflate(2131558460, null, false);
        // 记录当前检查的 id，缺失时用于异常信息
        int missingId = 2131361934;
        // Each nested check moves missingId forward before its lookup. A null at any level skips
        // the return and falls through to the throw at the end.
        ImageView backButton = (ImageView) ViewLookup.findChildById(2131361934, root);
        if (backButton != null) {
            missingId = 2131362252;
            if ((LinearLayout) ViewLookup.findChildById(2131362252, root) != null) {
                missingId = 2131362615;
                if ((DallaRa) ViewLookup.findChildById(2131362615, root) != null) {
                    missingId = 2131363117;
                    RecyclerView recyclerView = (RecyclerView) ViewLookup.findChildById(2131363117, root);
                    if (recyclerView != null) {
                        missingId = 2131363126;
                        SmartRefreshLayout refreshLayout =
                                (SmartRefreshLayout) ViewLookup.findChildById(2131363126, root);
                        if (refreshLayout != null) {
                            missingId = 2131363173;
                            if ((RelativeLayout) ViewLookup.findChildById(2131363173, root) != null) {
                                missingId = 2131363495;
                                if ((TextView) ViewLookup.findChildById(2131363495, root) != null) {
                                    // In this binding, first is the back button, second is the
                                    // RecyclerView and third is the refresh layout, which is how
                                    // the code below reads them.
                                    binding = new AudioFormat(6, (RelativeLayout) root, backButton, recyclerView,
                                            refreshLayout);
                                    AppUtils.setupStatusBar(this);
                                    setContentView((RelativeLayout) binding.root);

                                    // The id defaults to 0 when the extra is absent; headimg and
                                    // name may be null.
                                    userId = getIntent().getIntExtra("id", 0);
                                    headImg = getIntent().getStringExtra("headimg");
                                    userName = getIntent().getStringExtra("name");
                                    user = new UserManager(this).loadUser();

                                    ((ImageView) binding.first).setOnClickListener(new ClickDispatcher(this, 10));
                                    SmartRefreshLayout refresh = (SmartRefreshLayout) binding.third;
                                    // Pull-to-refresh stays off and only load-more is enabled;
                                    // load-more events go to ImageListCallbacks.
                                    refresh.setEnableRefresh(false);
                                    refresh.setEnableLoadMore(true);
                                    ((SmartRefreshLayout) binding.third).setOnLoadMoreListener(new ImageListCallbacks(this));
                                    // The grid uses three columns. The spacing is 2dp rounded to
                                    // pixels; for example, a density of 2.75 gives 2 * 2.75 + 0.5
                                    // = 6.0, so 6 px.
                                    GridLayoutManager manager = new GridLayoutManager(this, 3);
                                    ((RecyclerView) binding.second).setLayoutManager(manager);
                                    ((RecyclerView) binding.second).setHasFixedSize(true);
                                    ((RecyclerView) binding.second).addItemDecoration(new GridSpacingDecoration(
                                            (int) (2 * getResources().getDisplayMetrics().density + 0.5F), 2));
                                    adapter = new MultiTypeAdapter(this);
                                    ((RecyclerView) binding.second).setAdapter(adapter);

                                    // This runs after setContentView, so the viewer checked during
                                    // the lookups above is found through the activity.
                                    dallaRa = (DallaRa) findViewById(2131362615);
                                    // With the activity set as the loader, every image the viewer
                                    // shows is fetched through loadImage below.
                                    dallaRa.setLoader(this);
                                    dallaRa.setOnStateChangedListener(new MessageCallbacks(this));
                                    dallaRa.setOnPictureLongPressListener(new ImageListCallbacks(this));

                                    // The viewer gets the first chance at a back press, for
                                    // example to close an open image; finish runs only if it
                                    // returns false.
                                    getOnBackPressedDispatcher().addCallback(this,
                                            new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!dallaRa.handleBackPressed()) finish();
            }
        });

                                    ((RecyclerView) binding.second).post(new DispatchRunnable(this, 23));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Glide loads the uri into a SplashTarget that wraps cb, so the result reaches the viewer's
     * callback. The context comes from the caller.
     */
    @Override
    public final void loadImage(Context ctx, Uri uri, SecretToggleCallback cb) {
        Glide.with(ctx).load(uri).into(new SplashTarget(cb));
    }
}
