/*
 * Callback run by LoginStatusManager.notifyUnreadChanged whenever unread state may change.
 */
package com.galderix.kit.utils;

public interface UnreadListener {
    void onUnreadChanged();
}
