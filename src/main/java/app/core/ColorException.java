package app.core;

import java.io.IOException;

/**
 * 携带错误信息的 IOException
 */
public final class ColorException extends IOException {
    /**
     * @param str 异常详细信息
     */
    public ColorException(String str) {
        // IOException catch blocks also catch this type. The message is passed through unchanged.
        super(str);
    }
}
