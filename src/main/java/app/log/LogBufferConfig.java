/*
 * Holds a buffer size; loading the class builds one yy.MM.dd.HH date formatter.
 */
package app.log;

import java.text.SimpleDateFormat;

/**
 * Description:日志属性
 */
public final class LogBufferConfig {
    public int bufferSize;

    static {
        new SimpleDateFormat("yy.MM.dd.HH");
    }
}
