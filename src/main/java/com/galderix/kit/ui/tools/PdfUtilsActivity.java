/*
 * Screen that inflates its layout, checks that three required child views exist, then sets the
 * layout as content and paints a vertical gradient on the background view. If any check fails, it
 * throws a NullPointerException naming the resource of the first missing view.
 */
package com.galderix.kit.ui.tools;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import views.ViewFinder;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;

public class PdfUtilsActivity extends BaseActivity {
    /** Root of the screen and its gradient background (DispatchAdapter was misused as this binding). */
    public RelativeLayout rootLayout;
    public View backgroundView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        View view = getLayoutInflater().inflate(2131558464, null, false);
        // missingId always holds the ID being checked and moves forward only after that check
        // passes, so the thrown message names the first view not found.
        int missingId = 2131361934;
        if ((ImageView) ViewFinder.findChildView(2131361934, view) != null) {
            missingId = 2131361970;
            View backgroundView = ViewFinder.findChildView(2131361970, view);
            if (backgroundView != null) {
                // The inflated root is assumed to be a RelativeLayout; any other root type throws
                // ClassCastException here.
                RelativeLayout relativeLayout = (RelativeLayout) view;
                if ((RelativeLayout) ViewFinder.findChildView(2131363173, view) != null) {
                    this.rootLayout = relativeLayout;
                    this.backgroundView = backgroundView;
                    setContentView(relativeLayout);
                    // The stops are symmetric: the first and last colors match, and so do the two
                    // middle ones, so the gradient mirrors around its vertical center.
                    AppUtils.setGradientBackground(this.backgroundView, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#DEDFEA"), Color.parseColor("#ACAFEA"), Color.parseColor("#ACAFEA"), Color.parseColor("#DEDFEA")});
                    return;
                }
                missingId = 2131363173;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
