/*
 * Requests one more order-status check from VipActivity. For any mode, run adds one to the stored
 * count and calls queryOrderStatus with that count and the stored message, on the VipActivity held
 * as host.target.
 */
package com.galderix.kit.ui;

public final class VipCallbackRunnable implements Runnable {

    public final int mode;
    public final int count;
    public final String message;
    public final ActivityResponseCallback host;

    public VipCallbackRunnable(ActivityResponseCallback host, String message, int count, int mode) {
        this.mode = mode;
        this.host = host;
        this.message = message;
        this.count = count;
    }

    @Override
    public final void run() {
        String message = this.message;
        int count = this.count;
        ActivityResponseCallback host = this.host;
        int mode = this.mode;
        switch (mode) {
            case 0: {
                // For example, a count of 1 issues the query with count 2. message takes the place
                // that the trade number takes in PayTaskRunnable's first query.
                count++;
                int defaultIndex = VipActivity.DEFAULT_INDEX;
                ((VipActivity) host.target).queryOrderStatus(count, message);
                break;
            }
            default: {
                count++;
                int defaultIndex = VipActivity.DEFAULT_INDEX;
                ((VipActivity) host.target).queryOrderStatus(count, message);
            }
        }
    }
}
