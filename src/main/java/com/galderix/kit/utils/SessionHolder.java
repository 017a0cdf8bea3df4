/*
 * Holds one final reference to a LoginStatusManager, set at construction.
 */
package com.galderix.kit.utils;

public final class SessionHolder {

    public final LoginStatusManager session;

    public SessionHolder(LoginStatusManager loginStatusManager) {
        session = loginStatusManager;
    }
}
