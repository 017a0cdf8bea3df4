/*
 * Streams a content Uri into an OkHttp request body. contentType returns the type given at
 * construction. writeTo opens a fresh stream from the ContentResolver on every call, so each write
 * of the body reads the Uri again from the start. No length is declared.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/** Upload body that streams a content:// Uri through the ContentResolver. */
public final class UriRequestBody extends RequestBody {
    public final Context context;
    public final Uri uri;
    public final MediaType contentType;

    public UriRequestBody(Context context, Uri uri, MediaType contentType) {
        this.context = context;
        this.uri = uri;
        this.contentType = contentType;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        // openInputStream may return null; this turns that case into an IOException so the request
        // fails instead of sending an empty body.
        if (in == null) throw new IOException("无法读取: " + uri);
        // try-with-resources closes the Okio source, and with it the input stream, even when
        // writeAll throws.
        try (Source source = Okio.source(in)) {
            sink.writeAll(source);
        }
    }
}
