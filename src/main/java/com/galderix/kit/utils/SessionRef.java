/*
 * Wraps a LoginStatusManager in one final field fixed by the constructor.
 */
package com.galderix.kit.utils;

public final class SessionRef {

    public final LoginStatusManager session;

    public SessionRef(LoginStatusManager loginStatusManager) {
        session = loginStatusManager;
    }
}
