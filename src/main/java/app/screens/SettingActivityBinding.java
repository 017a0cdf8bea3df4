/*
 * Finds each view of the settings screen once, from the inflated root, and keeps it in a final
 * field so the activity can wire up clicks and texts without further lookups.
 */
package app.screens;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.R;

/**
 * Views of the settings screen (R.layout.activity_setting). The cache size text is read under two
 * names.
 */
public final class SettingActivityBinding {
    public final LinearLayout root;
    public final View backButton;
    public final View minorsModeRow;
    public final View accountSecurityRow;
    public final View notificationRow;
    public final View privacyRow;
    public final View splashCard;
    public final View clearCacheRow;
    public final TextView cacheSizeText;
    public final TextView cacheText;
    public final View helpRow;
    public final View aboutRow;
    public final View updateRow;
    public final View logoutRow;

    public SettingActivityBinding(View root) {
        // The cast requires the inflated root to be a LinearLayout; any other root type fails here
        // with a ClassCastException before any lookup runs.
        this.root = (LinearLayout) root;
        // findViewById returns null for an id the inflated layout lacks, so any of these fields
        // can be null if its row is missing.
        backButton = root.findViewById(R.id.setting_back);
        minorsModeRow = root.findViewById(R.id.setting_minors_mode);
        accountSecurityRow = root.findViewById(R.id.setting_account_security);
        notificationRow = root.findViewById(R.id.setting_notification);
        privacyRow = root.findViewById(R.id.setting_privacy);
        splashCard = root.findViewById(R.id.setting_splash_card);
        clearCacheRow = root.findViewById(R.id.setting_clear_cache);
        // Both fields point to the one TextView, so text set through either name shows in the same
        // view.
        cacheSizeText = cacheText = root.findViewById(R.id.setting_cache_size);
        helpRow = root.findViewById(R.id.setting_help);
        aboutRow = root.findViewById(R.id.setting_about);
        updateRow = root.findViewById(R.id.setting_update);
        logoutRow = root.findViewById(R.id.setting_logout);
    }
}
