/*
 * Handles a delayed back press for one of two pages, chosen by action. Action 0 lets the issue
 * post page's DallaRa handle the press first and otherwise asks the user to confirm leaving. Any
 * other action does the same for the plate details page but closes the page directly.
 */
package com.galderix.kit.ui;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.dallara.DallaRa;

/**
 * 图片预览未处理返回时退出页面
 */
public final class ActivityCheckRunnable implements Runnable {
    public final int action;
    public final BaseActivity activity;

    public ActivityCheckRunnable(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                IssuePostActivity issuePost = (IssuePostActivity) activity;
                DallaRa dallaRa = issuePost.dallaRa;
                // A null DallaRa counts as not handled, so the exit prompt still appears.
                if (dallaRa == null || !dallaRa.handleBackPressed()) {
                    issuePost.confirmExit();
                }
                return;
            }
            default: {
                PlateDetailsActivity plateDetails = (PlateDetailsActivity) activity;
                if (!plateDetails.dallaRa.handleBackPressed()) {
                    plateDetails.finish();
                }
            }
        }
    }
}
