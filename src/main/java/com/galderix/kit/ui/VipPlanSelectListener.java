package com.galderix.kit.ui;

/**
 * Listener held by VipPlanAdapter.clickListener. When a plan card is tapped the adapter reads
 * {@link #activity} and stores the plan's sku and pay-button text there (see
 * adapter.ActionClickListener mode for VipPlanAdapter). VipActivity.refreshPlans applies the default
 * selection through the same listener.
 */
public final class VipPlanSelectListener {
    public final VipActivity activity;

    public VipPlanSelectListener(VipActivity activity) {
        this.activity = activity;
    }
}
