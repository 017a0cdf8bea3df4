/*
 * Shows activity_ceshi drawn edge to edge and hands the overlay view's window insets to
 * DismissListener(14).
 */
package com.galderix.kit.ui;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;

import listener.DismissListener;

public class ceshiActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge is enabled before the layout is set, so content draws behind the system
        // bars and the overlay's insets come through the listener.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_ceshi);
        View overlay = findViewById(R.id.overlay);
        DismissListener listener = new DismissListener(14);
        ViewCompat.setOnApplyWindowInsetsListener(overlay, listener);
    }
}
