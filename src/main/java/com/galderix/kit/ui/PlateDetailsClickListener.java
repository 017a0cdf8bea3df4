/*
 * One click listener class serves several controls of PlateDetailsActivity, with mode choosing the
 * action. Mode 0 closes the screen, mode 1 opens IssuePostActivity for this plate, and any other
 * value reloads the tab currently shown in the view pager.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.view.View;

public final class PlateDetailsClickListener implements View.OnClickListener {

    public final int mode;
    public final PlateDetailsActivity activity;

    public PlateDetailsClickListener(PlateDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                int defaultIndex = PlateDetailsActivity.DEFAULT_PLATE_ID;
                activity.finish();
                break;
            }
            case 1: {
                int defaultIndex = PlateDetailsActivity.DEFAULT_PLATE_ID;
                Intent intent = new Intent(activity, IssuePostActivity.class);
                // The plate's id, name and image are copied from the intent that opened this
                // screen, and a missing id becomes 0. Request code 1002 marks this launch when its
                // result comes back.
                intent.putExtra("plate_id", activity.getIntent().getIntExtra("plate_id", 0));
                intent.putExtra("plate_name", activity.getIntent().getStringExtra("plate_name"));
                intent.putExtra("plate_img", activity.getIntent().getStringExtra("plate_img"));
                activity.startActivityForResult(intent, 1002);
                break;
            }
            default: {
                // Tabs 0, 1 and 2 each have their own page counter and refresh layout, and the
                // counter is reset to 1 before autoRefresh starts the refresh. Any index outside 0
                // to 2 does nothing.
                int index = activity.binding.viewPager.getCurrentItem();
                if (index == 0) {
                    activity.newPage = 1;
                    activity.newRefreshLayout.autoRefresh();
                } else if (index == 1) {
                    activity.hotPage = 1;
                    activity.hotRefreshLayout.autoRefresh();
                } else if (index == 2) {
                    activity.replyPage = 1;
                    activity.replyRefreshLayout.autoRefresh();
                }
            }
        }
    }
}
