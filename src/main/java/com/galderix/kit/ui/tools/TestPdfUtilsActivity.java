/*
 * Shows the PDF utilities test screen. It turns on edge-to-edge drawing, inflates
 * activity_test_pdf_utils, and registers a DismissListener built with 21 as the window insets
 * listener of the pdf_create_task view. If inflation returns null, onCreate throws a
 * NullPointerException naming rootView instead of going on without content.
 */
package com.galderix.kit.ui.tools;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import listener.DismissListener;


public class TestPdfUtilsActivity extends BaseActivity {
    public static final int INITIAL_VALUE = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        androidx.activity.EdgeToEdge.enable(this);
        View inflate = getLayoutInflater().inflate(R.layout.activity_test_pdf_utils, null, false);
        if (inflate != null) {
            ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
            setContentView(constraintLayout);
            View mainView = findViewById(R.id.pdf_create_task);
            DismissListener listener = new DismissListener(21);
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(mainView, listener);
        } else {
            throw new NullPointerException("rootView");
        }
    }
}
