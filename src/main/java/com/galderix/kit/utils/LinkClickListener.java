/*
 * Callback receiving the URL of a clicked link, as ClickableLinkSpan passes its links array entry.
 */
package com.galderix.kit.utils;

public interface LinkClickListener {
    void onLinkClicked(String url);
}
