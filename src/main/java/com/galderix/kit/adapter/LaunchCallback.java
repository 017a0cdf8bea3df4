package com.galderix.kit.adapter;

/** Told when a badge of the badge list is tapped; the listener opens the badge screen. */
public interface LaunchCallback {
    void onLaunch();
}
