/*
 * Abstracts committed input content: its content and link URIs, description, permission request
 * and underlying object.
 */
package belsator;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentInfo2 {

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();

    Object getInfo();
}
