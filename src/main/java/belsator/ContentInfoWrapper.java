/*
 * Implements ContentInfo2 by forwarding every call to a single InputContentInfo. That object is
 * either cast from an argument or built from URIs and a description.
 */
package belsator;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class ContentInfoWrapper implements ContentInfo2 {
    public final InputContentInfo info;

    /**
     * Throws ClassCastException if obj is not an InputContentInfo.
     */
    public ContentInfoWrapper(Object obj) {
        this.info = (InputContentInfo) obj;
    }

    @Override
    public final Uri getContentUri() {
        return this.info.getContentUri();
    }

    @Override
    public final void requestPermission() {
        this.info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public final Object getInfo() {
        // Returns the wrapped instance itself, so callers can reach the platform object again.
        return this.info;
    }

    public ContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
