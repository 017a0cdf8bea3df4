/*
 * Reacts to platform connectivity callbacks: when a network becomes available or is lost, it first
 * lets the superclass handle the event and then calls AudioListAdapter.refresh(), so state held
 * there is refreshed on both kinds of transition.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        AudioListAdapter.refresh();
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        super.onLost(network);
        AudioListAdapter.refresh();
    }
}
