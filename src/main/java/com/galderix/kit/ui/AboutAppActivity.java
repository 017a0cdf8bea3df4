/*
 * Builds the About screen. onCreate inflates the layout, looks up every required child view and
 * gathers them into an AboutAppBinding. It then sizes the logo and banner from the screen width
 * and fills the page from cached app config before asking AppConfigManager to fetch a fresh copy.
 * showAboutInfo renders the ICP line, a wrap of link chips and a horizontal follow-us list from
 * that config, hiding each section that has nothing to show. openWebPage turns relative link paths
 * into absolute site addresses and opens them in WebViewActivity. binding must be set before
 * showAboutInfo runs, since every view it touches is read from it.
 */
package com.galderix.kit.ui;

import views.ViewFinder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindings.AboutAppBinding;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.adapter.FollowUsAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.FlowLayout;

import java.util.List;

/**
 * 关于应用页。包含版本号、ICP、相关链接与关注入口。
 * logo 图：宽度为屏幕宽的一半；
 * 背景图：宽度为屏幕宽的三分之二。
 */
public class AboutAppActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Assigned only after all required views are found; null until then.
     */
    public AboutAppBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        View root = getLayoutInflater().inflate(2131558428, null, false);
        // 逐个查找必需的子视图，缺失时抛出异常
        int missingId = 2131361904;
        // missingId always holds the ID of the lookup about to run, so when a lookup returns null
        // the chain falls through carrying that ID to the exception at the end.
        RelativeLayout container = (RelativeLayout) ViewFinder.findChildViewById(2131361904, root);
        if (container != null) {
            missingId = 2131362456;
            FlowLayout tagsLayout = (FlowLayout) ViewFinder.findChildViewById(2131362456, root);
            if (tagsLayout != null) {
                missingId = 2131362509;
                // This child is only checked for presence; it is not kept in the binding.
                if ((LinearLayout) ViewFinder.findChildViewById(2131362509, root) != null) {
                    missingId = 2131362662;
                    ImageView logoImage = (ImageView) ViewFinder.findChildViewById(2131362662, root);
                    if (logoImage != null) {
                        missingId = 2131362663;
                        ImageView bannerImage = (ImageView) ViewFinder.findChildViewById(2131362663, root);
                        if (bannerImage != null) {
                            missingId = 2131362716;
                            ImageView backButton = (ImageView) ViewFinder.findChildViewById(2131362716, root);
                            if (backButton != null) {
                                // The root is cast to RelativeLayout, so the layout's top element
                                // must be one or this throws ClassCastException.
                                RelativeLayout rootLayout = (RelativeLayout) root;
                                missingId = 2131363190;
                                RecyclerView followUsList = (RecyclerView) ViewFinder.findChildViewById(2131363190, root);
                                if (followUsList != null) {
                                    missingId = 2131363555;
                                    TextView followUsTitle = (TextView) ViewFinder.findChildViewById(2131363555, root);
                                    if (followUsTitle != null) {
                                        missingId = 2131363557;
                                        TextView icpText = (TextView) ViewFinder.findChildViewById(2131363557, root);
                                        if (icpText != null) {
                                            missingId = 2131363566;
                                            TextView versionText = (TextView) ViewFinder.findChildViewById(2131363566, root);
                                            if (versionText != null) {
                                                AboutAppBinding viewBinding = new AboutAppBinding();
                                                viewBinding.container = container;
                                                viewBinding.tagsLayout = tagsLayout;
                                                viewBinding.logoImage = logoImage;
                                                viewBinding.bannerImage = bannerImage;
                                                viewBinding.backButton = backButton;
                                                viewBinding.followUsList = followUsList;
                                                viewBinding.followUsTitle = followUsTitle;
                                                viewBinding.icpText = icpText;
                                                viewBinding.versionText = versionText;
                                                binding = viewBinding;
                                                // Content is set only after every lookup succeeds,
                                                // so a partly built screen is never shown.
                                                setContentView(rootLayout);

                                                binding.versionText.setText("version 1.0.10");

                                                // 动态设置 logo 和 banner 尺寸
                                                DisplayMetrics dm = new DisplayMetrics();
                                                // The metrics give the display width in pixels, e.g.
                                                // 1080, which both image sizes below derive from.
                                                getWindowManager().getDefaultDisplay().getMetrics(dm);
                                                int screenWidth = dm.widthPixels;

                                                // logo 宽：屏幕宽的一半
                                                int logoSize = screenWidth / 2;
                                                // banner 宽：屏幕宽的三分之二
                                                int bannerWidth = screenWidth * 2 / 3;

                                                android.widget.RelativeLayout.LayoutParams logoLp =
                                                        (android.widget.RelativeLayout.LayoutParams) (binding.logoImage).getLayoutParams();
                                                // With a 1080 px screen the logo is 540 x 540;
                                                // integer division drops the remainder, so 1081 also
                                                // gives 540.
                                                logoLp.width = logoSize;
                                                logoLp.height = logoSize; // 1:1
                                                binding.logoImage.setLayoutParams(logoLp);

                                                android.widget.RelativeLayout.LayoutParams bannerLp =
                                                        (android.widget.RelativeLayout.LayoutParams) (binding.bannerImage).getLayoutParams();
                                                // Multiplying before dividing keeps precision: 1001
                                                // * 2 / 3 gives 667, whereas 1001 / 3 * 2 would give
                                                // 666.
                                                bannerLp.width = bannerWidth;
                                                // Height equals width, so the banner is square, e.g.
                                                // 720 x 720 on a 1080 px screen.
                                                bannerLp.height = bannerWidth;
                                                binding.bannerImage.setLayoutParams(bannerLp);

                                                binding.backButton.setOnClickListener(v -> finish());

                                                // A top margin equal to the status bar height keeps
                                                // the container below the bar.
                                                AppUtils.setMargins(binding.container, 0, AppUtils.getStatusBarHeight(this), 0, 0);

                                                binding.followUsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                                                binding.followUsList.setNestedScrollingEnabled(false);

                                                // The cached config may be null; showAboutInfo
                                                // treats that as an empty about section.
                                                showAboutInfo(AppConfigManager.getCachedConfig(this));
                                                // The refreshed config arrives later through
                                                // ConfigCallback bound to this activity.
                                                AppConfigManager.fetch(getApplicationContext(), new ConfigCallback(this, 0), false);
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
        // Reached only when a lookup failed; resolving missingId's resource name makes the message
        // name the missing view.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void openWebPage(String url, String title) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // URLs without an http or https scheme are treated as site paths: "/about" and "about"
        // both become the site base address followed by "/about". Null or empty urls pass through
        // unchanged.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = url.startsWith("/") ? "https://www.app-site.example" + url : "https://www.app-site.example/" + url;
        }
        intent.putExtra("url", url);
        // The title extra is left out when empty, so WebViewActivity receives no title key.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }

    public final void showAboutInfo(AppConfig config) {
        // A null config and a config without an about section give the same result: all three
        // sections hidden.
        AppConfig.AboutInfo about = config != null ? config.about : null;

        String icpText = about != null ? about.getIcp() : "";
        binding.icpText.setText(icpText);
        // A null or empty ICP string hides the line.
        binding.icpText.setVisibility(TextUtils.isEmpty(icpText) ? View.GONE : View.VISIBLE);

        List<AppConfig.AboutLink> links = about == null ? null : about.safeLinks();
        // Spacing is 8 dp converted to pixels for this display, reapplied on each call.
        binding.tagsLayout.setHorizontalSpacing(AppUtils.dpToPx(this, 8.0F));
        binding.tagsLayout.setVerticalSpacing(AppUtils.dpToPx(this, 8.0F));
        // Chips from an earlier call are removed first, so showing cached config and then fetched
        // config does not duplicate them.
        binding.tagsLayout.removeAllViews();
        binding.tagsLayout.setVisibility(links == null || links.isEmpty() ? View.GONE : View.VISIBLE);
        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                AppConfig.AboutLink link = links.get(i);
                View chipView = LayoutInflater.from(this).inflate(R.layout.item_about_link_chip, binding.tagsLayout, false);
                TextView tvName = chipView.findViewById(R.id.about_link_name);
                tvName.setText(link.getName());

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int m4 = AppUtils.dpToPx(this, 4.0F);
                lp.setMargins(m4, m4, m4, m4);
                chipView.setLayoutParams(lp);

                // The listener receives this activity and the chip's own link.
                chipView.setOnClickListener(new ActionClickListener3(this, link, 1));
                binding.tagsLayout.addView(chipView);
            }
        }

        List<AppConfig.FollowUs> followUses = about == null ? null : about.safeFollowUs();
        // Title and list share one flag, so the heading never shows without entries.
        boolean hasFollowUs = followUses != null && !followUses.isEmpty();
        binding.followUsTitle.setVisibility(hasFollowUs ? View.VISIBLE : View.GONE);
        binding.followUsList.setVisibility(hasFollowUs ? View.VISIBLE : View.GONE);
        if (hasFollowUs) {
            // A new adapter is built on each call; item clicks go to a FollowFansCallback for this
            // activity.
            FollowUsAdapter listAdapter = new FollowUsAdapter(followUses);
            listAdapter.listener = new FollowFansCallback(this);
            binding.followUsList.setAdapter(listAdapter);
        }
    }
}
