/*
 * Holds a shared static lock object and a raw list; no methods here act on them.
 */
package com.galderix.kit.utils;

import java.util.ArrayList;

public abstract class PendingQueue {
    public static final Object LOCK = new Object();
    public static final ArrayList items = new ArrayList();
}
