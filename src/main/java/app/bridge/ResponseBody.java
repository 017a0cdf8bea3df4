/*
 * Abstract response body whose subclasses supply the length, media type and source; close and
 * string both go through source(), and string reads the whole body as text and closes the source
 * afterwards, even when reading fails.
 */
package app.bridge;

import streams.BufferedSource;

import support.CloseHelper;

import text.Charsets;

import transport.ResponseUtils;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

public abstract class ResponseBody implements Closeable {
    public abstract long contentLength();

    public abstract MediaType contentType();

    public abstract BufferedSource source();

    @Override
    public final void close() {
        ResponseUtils.closeQuietly(this.source());
    }

    public final String string() throws IOException {
        BufferedSource source = this.source();
        Throwable failure = null;

        String result;
        try {
            MediaType contentType = this.contentType();
            Charset charset;
            // Falls back to Charsets.DEFAULT when there is no media type or it yields no charset;
            // readBomCharset then picks the final charset from the source and this fallback.
            if (contentType == null || (charset = contentType.charset(Charsets.DEFAULT)) == null) {
                charset = Charsets.DEFAULT;
            }

            result = source.readString(ResponseUtils.readBomCharset(source,charset));
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseHelper.closeWithSuppressed(source,failure);
        }

        return result;
    }
}
