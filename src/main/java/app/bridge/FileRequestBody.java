/*
 * Request body backed by a file: the content length is the file's length, read again on each call,
 * and each writeTo call opens a new stream on the file and copies all of it into the sink.
 */
package app.bridge;

import streams.BufferSink;
import streams.FileSource;
import streams.Logs;
import streams.SourceOptions;

import support.CloseHelper;
import support.GnssStatusDispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Logger;

public final class FileRequestBody extends GnssStatusDispatcher {
    public final MediaType contentType;
    public final File file;

    public FileRequestBody(MediaType contentType, File file) {
        this.contentType = contentType;
        this.file = file;
    }

    @Override
    public final long contentLength() {
        return this.file.length();
    }

    @Override
    public final MediaType contentType() {
        return this.contentType;
    }

    @Override
    public final void writeTo(BufferSink sink) throws IOException {
        Logger logger = Logs.LOGGER;
        File file = this.file;
        FileSource source = new FileSource(new FileInputStream(file), SourceOptions.DEFAULT);
        // The caught failure is passed to closeWithSuppressed so the close in finally knows
        // whether writeAll failed; the source is closed on both paths and the failure is rethrown.
        Throwable failure = null;

        try {
            sink.writeAll(source);
        } catch (Throwable e) {
            failure = e;
            throw e;
        } finally {
            CloseHelper.closeWithSuppressed(source, failure);
        }

    }
}
