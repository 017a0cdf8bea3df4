package com.galderix.kit.ui.home;

import android.app.SharedElementCallback;

/**
 * Exit shared-element callback of the home screen. The default mapping is kept: each page opened
 * from home names its own shared elements.
 */
public final class HomeSharedElementCallback extends SharedElementCallback {
}
