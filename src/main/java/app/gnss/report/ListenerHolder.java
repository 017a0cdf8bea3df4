/*
 * Pairs a GNSS listener that ignores its callbacks with a kind value, and adds or removes it on
 * the GNSS controller. Registration uses the owner's deviceConfig. Kind 0 goes through the
 * measurement listener calls, and every other kind goes through the status listener calls.
 */
package app.gnss.report;

import app.gnss.GnssController;

import com.amap.location.support.bean.location.AmapLocation;

public final class ListenerHolder {
    public final ResultCallback owner;
    public final int kind;
    public final Object listener;
    public boolean registered;
    public AmapLocation lastLocation;
    public long lastLocationTime;
    public long lastTime;

    /**
     * Kind 1 gets a NoopGnssCallback; any other kind gets a NoopGnssStatusListener, which is what
     * the kind 0 cast in register expects.
     */
    public ListenerHolder(ResultCallback owner, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.owner = owner;
                this.listener = new NoopGnssCallback();
                break;
            default:
                this.owner = owner;
                this.listener = new NoopGnssStatusListener();
                break;
        }
    }

    /**
     * The cast follows the kind, so the constructor's pairing must stay in step with it; this
     * method does not update the registered field.
     */
    public void register() {
        switch (kind) {
            case 0:
                ((GnssController) com.bumptech.glide.c_2.i.getGnss()).addMeasurementListener(
                        (NoopGnssStatusListener) listener, owner.deviceConfig
                );
                return;
            default:
                ((GnssController) com.bumptech.glide.c_2.i.getGnss()).addStatusListener(
                        (NoopGnssCallback) listener, owner.deviceConfig
                );
                return;
        }
    }

    /**
     * This mirrors register, casting to the same listener type for each kind.
     */
    public void unregister() {
        switch (kind) {
            case 0:
                ((GnssController) com.bumptech.glide.c_2.i.getGnss()).removeMeasurementListener(
                        (NoopGnssStatusListener) listener
                );
                return;
            default:
                ((GnssController) com.bumptech.glide.c_2.i.getGnss()).removeStatusListener(
                        (NoopGnssCallback) listener
                );
                return;
        }
    }
}
