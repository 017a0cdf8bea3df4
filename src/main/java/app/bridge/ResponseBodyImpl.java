/*
 * Response body holding a fixed length and source, with a content type kept either as a ready
 * MediaType or as a string turned into one in contentType, selected by mode.
 */
package app.bridge;

import streams.BufferedSource;

import views.ViewFinder;

import java.util.regex.Pattern;

public final class ResponseBodyImpl extends ResponseBody {
    public final long length;
    public final BufferedSource source;
    public final Object value;
    public final int mode;
    // mode 0 holds a MediaType, any other mode a media type string parsed on demand
    public ResponseBodyImpl(Object m, long l, BufferedSource b, int type) {
        mode=type;
        value=m;
        length=l;
        source=b;
    }
    @Override
    public final long contentLength() {
        switch (mode){
            case 0:return this.length;
            default:return this.length;
        }
    }

    @Override
    public final MediaType contentType() {
        switch (mode){
            case 0: return (MediaType) value;
            default:
                String mediaType = (String) value;
                MediaType mediaType1 = null;
                // A null string gives a null media type; otherwise the string is parsed again on
                // every call, since no parsed result is kept.
                if (mediaType != null) {
                    Pattern pattern = MediaType.PATTERN;
                    mediaType1 = ViewFinder.parse(mediaType);
                }
                return mediaType1;
        }
    }

    @Override
    public final BufferedSource source() {
        switch (mode){
            case 0: return this.source;
            default:return this.source;
        }
    }
}
