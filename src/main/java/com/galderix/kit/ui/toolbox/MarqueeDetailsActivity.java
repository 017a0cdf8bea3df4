/*
 * Shows full-screen scrolling text configured entirely by intent extras. The layout is inflated by
 * hand, and the required marquee view is looked up and wrapped in binding. The system bars are
 * hidden, then the text, colors, size and speed are applied.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;
import app.bridge.CallbackAdapter;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.widget.MarqueeView;

public class MarqueeDetailsActivity extends BaseActivity {
    public CallbackAdapter binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.activity_marquee_details, null, false);
        int i = R.id.marquee_layout;

        ConstraintLayout root = (ConstraintLayout) inflate;

        // A missing view fails at once with the resource name, instead of failing later on a null
        // dereference.
        MarqueeView marqueeLayout = (MarqueeView) ViewFinder.findChildViewById(i, inflate);
        if (marqueeLayout == null) {
            String missingId = root.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {
            binding = new CallbackAdapter(root, marqueeLayout);
            setContentView(root);
        }
        ImmersionBar.with(this)
                .navigationBarDarkIcon(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true).init();
        ((MarqueeView) binding.target).setContent(getIntent().getStringExtra("nr"));
        ((MarqueeView) binding.target).setTextColor(Color.parseColor(getIntent().getStringExtra("wzys")));
        ((MarqueeView) binding.target).setTextSize(getIntent().getIntExtra("dx", 120));
        ((MarqueeView) binding.target).setTextSpeed(getIntent().getIntExtra("sd", 12));
        ((MarqueeView) binding.target).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("bjys")));
    }
}
