/*
 * Acts as the join step for a batch of badge queries. Each finished query runs one instance that
 * shares the same AtomicInteger, and only the run that brings the count to zero publishes results.
 * That run copies the three flags into NoticeBadgeUtils' static state, stamps lastUpdateTime and
 * clears updating. It then posts a HomeFragmentUpdater to the main thread.
 */
package com.galderix.kit.utils;

import app.message2.BadgeCallback;

import java.util.concurrent.atomic.AtomicInteger;

/** 红点查询任务全部完成后保存结果，并回主线程刷新 */
public final class BatchCompletionTask implements Runnable {
    public final AtomicInteger pendingCount;
    public final boolean flagOne;
    /**
     * One-element arrays let other queries write their result after this task is built; the
     * publishing run reads index 0.
     */
    public final boolean[] flagsTwo;
    public final boolean[] flagsThree;
    public final BadgeCallback fragmentHolder;

    public BatchCompletionTask(AtomicInteger pendingCount, boolean flagOne, boolean[] flagsTwo, boolean[] flagsThree, BadgeCallback fragmentHolder) {
        this.pendingCount = pendingCount;
        this.flagOne = flagOne;
        this.flagsTwo = flagsTwo;
        this.flagsThree = flagsThree;
        this.fragmentHolder = fragmentHolder;
    }

    @Override
    public final void run() {
        AtomicInteger pendingCount = this.pendingCount;
        boolean flagOne = this.flagOne;
        boolean[] flagsTwo = this.flagsTwo;
        boolean[] flagsThree = this.flagsThree;
        BadgeCallback fragmentHolder = this.fragmentHolder;
        // With a starting count of 3, the first two runs see 2 and 1 and do nothing, and the third
        // sees 0 and publishes.
        if (pendingCount.decrementAndGet() <= 0) {
            NoticeBadgeUtils.optionOne = flagOne;
            NoticeBadgeUtils.optionTwo = flagsTwo[0];
            NoticeBadgeUtils.optionThree = flagsThree[0];
            NoticeBadgeUtils.lastUpdateTime = System.currentTimeMillis();
            NoticeBadgeUtils.updating = false;
            NoticeBadgeUtils.mainHandler.post(new HomeFragmentUpdater(fragmentHolder, flagOne, flagsTwo[0], flagsThree[0]));
        }
    }
}
