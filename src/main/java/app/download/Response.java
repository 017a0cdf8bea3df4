/*
 * Holds the result of an HTTP call: status, headers mapped to value lists, body bytes, error and
 * attempt count. getHeader picks a value from a header's list. readBody drains a byte stream into
 * an array, unwrapping gzip first when the Content-Encoding header says so.
 */
package app.download;

import files.FileUtils;

import util.StringUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Response {
    public Exception error;
    public int statusCode;
    public Map headers;
    public byte[] body;
    public int attempt;
    public ByteArrayInputStream stream;

    public final String getHeader(String str) {
        String result = null;
        if (headers != null) {
            // The lookup uses the exact key given; an absent key or an empty list yields null.
            List list = (List) headers.get(str);
            if (list != null && !list.isEmpty()) {
                result = (String) StringUtils.getItem(1, list);
            }
        }
        return result;
    }

    public final byte[] readBody(ByteArrayInputStream byteArrayInputStream) {
        if (byteArrayInputStream == null) {
            return null;
        }
        InputStream inputStream = byteArrayInputStream;
        if (headers != null) {
            String header = getHeader("Content-Encoding");
            // A substring test, so any encoding value containing gzip takes the gzip path.
            boolean isGzip = header != null && header.contains("gzip");
            if (isGzip) {
                try {
                    inputStream = new GZIPInputStream(byteArrayInputStream);
                } catch (IOException e) {
                    // If the gzip header cannot be read, the raw stream is read instead of
                    // failing.
                    inputStream = byteArrayInputStream;
                }
            }
        }
        BufferedInputStream bufferedStream = new BufferedInputStream(inputStream);
        // Reads in 512-byte chunks until -1; e.g. 1200 bytes come in as 512, 512 and 176.
        byte[] buf = new byte[512];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while (true) {
                int n = bufferedStream.read(buf);
                if (n == -1) {
                    return output.toByteArray();
                }
                output.write(buf, 0, n);
            }
        } catch (IOException e) {
            // Any read error, such as corrupt gzip data, discards the partial output and returns
            // null.
            return null;
        } finally {
            // Closing the buffered stream also closes the streams it wraps.
            FileUtils.closeQuietly(bufferedStream);
        }
    }
}
