/*
 * Routes clicks on the IP query screen to its owning activity. A selector fixed at construction
 * decides whether the click starts a query or copies one of the result text views to the
 * clipboard.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

public final class ClickRouter implements View.OnClickListener {

    /**
     * Selector 0 starts a query and 1 through 4 copy a specific field. Any other value copies the
     * ISP label.
     */
    public final int action;
    public final IpQueryActivity owner;

    public ClickRouter(IpQueryActivity activity, int selector) {
        this.action = selector;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.owner.queryIp();
                return;
            case 1: {
                IpQueryActivity activity = this.owner;
                activity.copyText(activity.ipAddressText);
                return;
            }
            case 2: {
                IpQueryActivity activity = this.owner;
                activity.copyText(activity.countryLabel);
                return;
            }
            case 3: {
                IpQueryActivity activity = this.owner;
                activity.copyText(activity.provinceLabel);
                return;
            }
            case 4: {
                IpQueryActivity activity = this.owner;
                activity.copyText(activity.cityLabel);
                return;
            }
            // Every selector outside 0 to 4 ends up here, so the activity's selector 5 copies
            // ispLabel.
            default: {
                IpQueryActivity activity = this.owner;
                activity.copyText(activity.ispLabel);
                return;
            }
        }
    }
}
