package com.galderix.kit.utils;

/** Receives the newest record time of a notice list (0 when none) and whether the request worked. */
public interface BadgeCountListener {
    void updateBadge(int count, boolean checkSeen);
}
