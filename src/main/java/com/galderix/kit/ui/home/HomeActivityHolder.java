package com.galderix.kit.ui.home;

/**
 * 首页 Activity 持有者，IssuePostPublisher 以弱引用保存它来回调首页。
 */
public final class HomeActivityHolder {

    /**
     * Final, so the held activity stays fixed for this holder's lifetime.
     */
    public final HomeActivity activity;

    public HomeActivityHolder(HomeActivity activity) {
        this.activity = activity;
    }
}
