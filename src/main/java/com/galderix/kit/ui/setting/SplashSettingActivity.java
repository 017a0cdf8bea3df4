/*
 * Lets the user set up a custom launch image. onCreate loads the confirmed choice from prefs into
 * the fields, shows it or a default preview through Glide, and wires the six buttons to
 * SplashSettingClickListener kinds 0 to 5. The fields hold the choice being edited, and
 * refreshViews redraws the brand color, the logo visibility and the toggles from them, so it must
 * run after any change to those fields.
 */
package com.galderix.kit.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;

import java.io.File;

/**
 * Custom launch image (a VIP feature): pick one image, dark or light brand text, hide the logo,
 * reset to the default, confirm. Kept in prefs "splash_setting" (confirmed, img_path, dark_brand,
 * hide_logo), which the launch screen reads, and in filesDir/splash.png.
 */
public class SplashSettingActivity extends BaseActivity {

    public static final int DEFAULT_CODE = 0;

    public Views binding;
    public SharedPreferences prefs;
    /**
     * This is true only when a confirmed image file exists; it enables the two toggles.
     */
    public boolean hasImage;
    public String imagePath;
    public boolean darkBrand;
    public boolean hideLogo;

    /**
     * Looks up each view of the layout by id once, so later code reads fields instead of calling
     * findViewById again.
     */
    public static final class Views {
        public final View root;
        public final View backButton;
        public final View previewCard;
        public final ImageView splashPreview;
        public final TextView brandText;
        public final View logoView;
        public final View pickButton;
        public final TextView darkBrandButton;
        public final TextView hideLogoButton;
        public final View resetButton;
        public final View confirmButton;

        public Views(View root) {
            this.root = root;
            backButton = root.findViewById(R.id.splash_setting_back);
            previewCard = root.findViewById(R.id.splash_setting_card);
            splashPreview = root.findViewById(R.id.splash_setting_preview);
            brandText = root.findViewById(R.id.splash_setting_brand);
            logoView = root.findViewById(R.id.splash_setting_logo);
            pickButton = root.findViewById(R.id.splash_setting_pick);
            darkBrandButton = root.findViewById(R.id.splash_setting_dark_brand);
            hideLogoButton = root.findViewById(R.id.splash_setting_hide_logo);
            resetButton = root.findViewById(R.id.splash_setting_reset);
            confirmButton = root.findViewById(R.id.splash_setting_confirm);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_splash_setting, null, false);
        binding = new Views(root);
        setContentView(root);
        // This is the same transition name that SettingActivity sets on its splash card, so the
        // two cards can be paired in a shared-element transition.
        binding.previewCard.setTransitionName("splash_card_transition");

        prefs = getSharedPreferences("splash_setting", Context.MODE_PRIVATE);
        String path = prefs.getString("img_path", null);
        // An image restored from the cloud keeps its URL in img_path; its picture is the saved splash.png.
        File saved = new File(getFilesDir(), "splash.png");
        // When img_path names no existing file but splash.png exists, the saved copy is used. For
        // example, a URL in img_path fails exists(), so path becomes filesDir/splash.png.
        if (path != null && !new File(path).exists() && saved.exists()) path = saved.getPath();
        // All three conditions must hold; otherwise imagePath stays null, darkBrand and hideLogo
        // stay false, and the stored toggles are not read at all.
        if (prefs.getBoolean("confirmed", false) && path != null && new File(path).exists()) {
            hasImage = true;
            imagePath = path;
            darkBrand = prefs.getBoolean("dark_brand", false);
            hideLogo = prefs.getBoolean("hide_logo", false);
            Glide.with(this).load(path).into(binding.splashPreview);
        } else {
            // This fallback preview is loaded from a bundled resource id when there is no
            // confirmed image.
            Glide.with(this).load(Integer.valueOf(2131755123)).into(binding.splashPreview);
        }

        binding.backButton.setOnClickListener(new SplashSettingClickListener(this, 0));
        binding.pickButton.setOnClickListener(new SplashSettingClickListener(this, 1));
        binding.darkBrandButton.setOnClickListener(new SplashSettingClickListener(this, 2));
        binding.hideLogoButton.setOnClickListener(new SplashSettingClickListener(this, 3));
        binding.resetButton.setOnClickListener(new SplashSettingClickListener(this, 4));
        binding.confirmButton.setOnClickListener(new SplashSettingClickListener(this, 5));
        // This runs after the fields are loaded, so the toggles and preview show the saved state
        // from the start.
        refreshViews();
    }

    // The preview and the two toggles follow the current choice; the toggles need an image.
    public final void refreshViews() {
        // With dark brand on, the text is an opaque dark color; otherwise it is opaque white.
        binding.brandText.setTextColor(darkBrand ? 0xFF1F2937 : 0xFFFFFFFF);
        binding.logoView.setVisibility(hideLogo ? View.GONE : View.VISIBLE);
        binding.darkBrandButton.setText(darkBrand ? "\u6df1\u8272\u6587\u5b57\uff1a\u5f00" : "\u6df1\u8272\u6587\u5b57\uff1a\u5173");
        binding.hideLogoButton.setText(hideLogo ? "\u9690\u85cf\u6807\u5fd7\uff1a\u5f00" : "\u9690\u85cf\u6807\u5fd7\uff1a\u5173");
        // Without an image, both toggles are disabled and dimmed to 0.4 alpha, although their
        // labels still follow the fields.
        binding.darkBrandButton.setEnabled(hasImage);
        binding.hideLogoButton.setEnabled(hasImage);
        binding.darkBrandButton.setAlpha(hasImage ? 1f : 0.4f);
        binding.hideLogoButton.setAlpha(hasImage ? 1f : 0.4f);
    }
}
