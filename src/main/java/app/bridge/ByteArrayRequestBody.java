/*
 * Request body that serves a slice of a byte array: it reports length as its content length and,
 * on write, passes the array, offset and length to the sink, so only that slice is sent.
 */
package app.bridge;

import streams.BufferSink;

import support.GnssStatusDispatcher;

public final class ByteArrayRequestBody extends GnssStatusDispatcher {
    public final MediaType contentType;
    public final int length;
    public final byte[] content;
    public final int offset;

    public ByteArrayRequestBody(MediaType contentType, int length, byte[] content, int offset) {
        this.contentType = contentType;
        this.length = length;
        this.content = content;
        this.offset = offset;
    }

    @Override
    public final long contentLength() {
        return this.length;
    }

    @Override
    public final MediaType contentType() {
        return this.contentType;
    }

    @Override
    public final void writeTo(BufferSink sink) {
        sink.write(this.offset, this.content, this.length);
    }

}
