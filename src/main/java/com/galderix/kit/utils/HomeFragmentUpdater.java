/*
 * Runs on the main thread after BatchCompletionTask posts it. It copies the like, fans and
 * announcement unread flags into the fragment's top adapter and asks the adapter to redraw its
 * badges. It does nothing once the fragment's binding is null or the adapter is absent, so a
 * result arriving without a view is dropped.
 */
package com.galderix.kit.utils;

import app.message2.BadgeCallback;

import com.galderix.kit.adapter.NotifyAdapter;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;

/** 把三个红点标记同步到 HomeThreeFragment 的适配器并刷新角标 */
public final class HomeFragmentUpdater implements Runnable {
    public final BadgeCallback fragmentHolder;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;

    public HomeFragmentUpdater(BadgeCallback fragmentHolder, boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.fragmentHolder = fragmentHolder;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    @Override
    public final void run() {
        HomeThreeFragment homeThreeFragment = this.fragmentHolder.fragment;
        if (homeThreeFragment.binding == null) {
            return;
        }
        NotifyAdapter notifyAdapter = homeThreeFragment.topAdapter;
        if (notifyAdapter == null) {
            return;
        }
        notifyAdapter.likeUnread = this.flagOne;
        notifyAdapter.fansUnread = this.flagTwo;
        notifyAdapter.announceUnread = this.flagThree;
        notifyAdapter.updateBadges();
    }
}
