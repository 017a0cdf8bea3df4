/*
 * Android network callback whose behaviour is chosen by kind. Kind 0 treats target as a
 * ConnectStatState and keeps its atomic networkValidated flag in step with network availability.
 * On each flip it queues work on the light pool, and a loss also stamps the cleaner's
 * lastLostTime. Other kinds post a NetworkStateRunnable to the main thread: true from onAvailable
 * for kind 1, and false from onLost for any kind other than 0.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.ai.NetworkStateRunnable;
import app.ai.ReferenceCleanerTask;
import app.log.Logger2;
import app.util.MainThreads;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Kind 0 needs target to be a ConnectStatState; other kinds never read target.
     */
    public final int kind;
    public final Object target;

    public NetworkStateCallback(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAvailable(Network network) {
        switch (kind) {
            case 1:
                // Posting runs the runnable on the main looper instead of on the thread that
                // delivered the callback.
                NetworkStateRunnable runnable = new NetworkStateRunnable(this, true, 2);
                MainThreads.mainHandler().post(runnable);
                break;
            default:
                super.onAvailable(network);
        }
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        switch (kind) {
            case 0:
                super.onCapabilitiesChanged(network, capabilities);
                app.core.ConnectStatState state = (app.core.ConnectStatState)target;
                // Availability comes from AudioListAdapter.isNetworkAvailable(), not from the
                // capabilities argument.
                boolean available = app.core.AudioListAdapter.isNetworkAvailable();
                // Succeeds only when the flag differs from the new value, so repeated changes with
                // the same availability do nothing. For example, a stored false with available
                // true sets it to true and takes the validated branch.
                if(((AtomicBoolean)state.networkValidated).compareAndSet(!available, available)) {
                    if(available) {
                        ReferenceCleanerTask cleaner = app.core.ConnectStatHolder.cleaner;
                        Context context = (Context)state.context;
                        // The flag has already flipped by this point, so a missing context only
                        // skips the queued work.
                        if(context == null) {
                            Logger2.warn("ConnectStatMonitor", "on network validated context is null");
                            break;
                        }

                        PushHelper.executeOnLightPool("ConnectStatMonitor", new LinkUtils(cleaner, context, 0));
                    } else {
                        ReferenceCleanerTask cleaner = app.core.ConnectStatHolder.cleaner;
                        Context context = (Context)state.context;
                        if(context == null) {
                            Logger2.warn("ConnectStatMonitor", "on network lost context is null");
                            break;
                        }

                        // The same timestamp is stored on the cleaner and handed to the runnable,
                        // so the two agree.
                        long lostTime = System.currentTimeMillis();
                        ((AtomicLong)cleaner.lastLostTime).set(lostTime);
                        PushHelper.executeOnLightPool("ConnectStatMonitor", new NetworkLostRunnable(cleaner, context, lostTime));
                    }
                }
                break;
            default:
                super.onCapabilitiesChanged(network, capabilities);
        }
    }

    @Override
    public final void onLost(Network network) {
        switch (kind) {
            case 0:
                super.onLost(network);
                app.core.ConnectStatState state = (app.core.ConnectStatState)target;
                // Runs only if the flag was true, so a loss after a capability change has already
                // marked the network unavailable is not reported twice.
                if(((AtomicBoolean)state.networkValidated).getAndSet(false)) {
                    ReferenceCleanerTask cleaner = ConnectStatHolder.cleaner;
                    Context context = (Context)state.context;
                    if(context == null) {
                        Logger2.warn("ConnectStatMonitor", "on network lost context is null");
                        break;
                    }

                    long lostTime = System.currentTimeMillis();
                    ((AtomicLong)cleaner.lastLostTime).set(lostTime);
                    PushHelper.executeOnLightPool("ConnectStatMonitor", new NetworkLostRunnable(cleaner, context, lostTime));
                }
                break;
            default:
                // Mirrors onAvailable, passing false to report the loss.
                NetworkStateRunnable runnable = new NetworkStateRunnable(this, false, 2);
                MainThreads.mainHandler().post(runnable);
        }
    }
}
