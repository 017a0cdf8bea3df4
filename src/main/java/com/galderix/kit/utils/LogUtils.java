/*
 * Sends info and warning messages to one shared java.util.logging logger named KitLogger.
 */
package com.galderix.kit.utils;

import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LogUtils {

    public static final Logger logger;

    static {
        final SimpleDateFormat formatter =
                new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");
        logger = Logger.getLogger("KitLogger");
    }

    public static void info(
            final Object object,
            final String message) {
        // The object goes after the message, separated by one space, through string concatenation,
        // so a null object prints as null.
        LogUtils.logger.log(Level.INFO, message + " " + object);
    }

    public static void warn(final String tag, final String message) {
        LogUtils.logger.log(
                Level.WARNING,
                com.xiaomi.push.service.I0_2.p(tag, " ", message));
    }
}
